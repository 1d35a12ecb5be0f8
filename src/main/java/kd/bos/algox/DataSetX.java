package kd.bos.algox;

import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.JoinType;
import kd.bos.algo.Output;

/**
 * A step of a job. Each operation adds a plan node; nothing runs until the session commits.
 */
public interface DataSetX {

    /**
     * The function must be serializable, because the plan node holding it is.
     */
    DataSetX filter(FilterFunction func);

    /** Keeps the rows for which the expression is true; params are its variables beside the fields. */
    DataSetX filter(String expr, Map<String, Object> params);

    DataSetX map(MapFunction func);

    DataSetX flatMap(FlatMapFunction func);

    DataSetX reduce(ReduceFunction func);

    DataSetX reduceGroup(GroupReduceFunction func);

    DataSetX combineGroup(GroupCombineFunction func);

    DataSetX combineReduceGroup(GroupCombineReduceFunction func);

    DataSetX select(String... fields);

    /**
     * Adds a plan node that keeps n rows.
     */
    DataSetX top(int n);

    /** Each field sorts ascending, or descending as "name desc". */
    DataSetX orderBy(String... fields);

    DataSetX union(DataSetX other);

    /** No fields make the whole data set one group. */
    Grouper groupBy(String... fields);

    /** No fields compare whole rows. */
    DataSetX distinct(String... fields);

    /**
     * With no fields, the hash covers every field of the row.
     */
    DataSetX partitionByHash(String... fields);

    JoinDataSetX join(DataSetX other, JoinType joinType);

    DataSetX removeFields(String... fields);

    /** Appends the fields, each with its constant value. */
    DataSetX addFields(Field[] fields, Object[] values);

    /**
     * Registers a sink on the session. It may be called more than once on the same data set.
     */
    void output(Output output);

    boolean isSingleParallel();

    /**
     * Changes this node in place and returns it, instead of adding a node.
     */
    DataSetX setSingleParallel(boolean singleParallel);
}
