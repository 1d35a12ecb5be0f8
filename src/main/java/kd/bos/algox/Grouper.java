/*
 * Holds a source node and its group field names, and each method builds one new plan node reading
 * that source. The function-based methods return a node that carries this grouper. The aggregate
 * methods start an AggregatorDataSetX with one aggregate, and further aggregates chain on the
 * returned node. A call with no fields is stored as null and means one group over all rows.
 */
package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.AggregatorDataSetX;
import kd.bos.algox.core.GroupCombineDataSetX;
import kd.bos.algox.core.GroupCombineReduceDataSetX;
import kd.bos.algox.core.GroupReduceDataSetX;
import kd.bos.algox.core.ReduceDataSetX;

/**
 * The rows of a data set grouped by fields, for the grouped operations.
 */
public class Grouper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final AbstractDataSetX source;
    private final String[] fields;

    /**
     * fields must not be null; a varargs call with no names passes an empty array, which becomes
     * null below.
     */
    public Grouper(AbstractDataSetX source, String[] fields) {
        this.source = source;
        // Null is what the translators read as one group.
        this.fields = fields.length == 0 ? null : fields;
    }

    public String[] getFields() {
        return fields;
    }

    public DataSetX reduce(ReduceFunction func) {
        return new ReduceDataSetX(source, func, this);
    }

    public DataSetX reduceGroup(GroupReduceFunction func) {
        return new GroupReduceDataSetX(source, func, this);
    }

    public DataSetX combineGroup(GroupCombineFunction func) {
        return new GroupCombineDataSetX(source, func, this);
    }

    public DataSetX combineReduceGroup(GroupCombineReduceFunction func) {
        return new GroupCombineReduceDataSetX(source, func, this);
    }

    /**
     * Each aggregate here starts a fresh aggregator, so chain further ones on its result:
     * groupBy("dept").sum("salary").count("name") yields dept, salary, name.
     */
    public AggregatorDataSetX sum(String field) {
        return new AggregatorDataSetX(source, this).sum(field);
    }

    public AggregatorDataSetX count(String field) {
        return new AggregatorDataSetX(source, this).count(field);
    }

    public AggregatorDataSetX max(String field) {
        return new AggregatorDataSetX(source, this).max(field);
    }

    public AggregatorDataSetX min(String field) {
        return new AggregatorDataSetX(source, this).min(field);
    }
}
