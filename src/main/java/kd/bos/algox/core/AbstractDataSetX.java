/*
 * Each operation builds a new node that points back to this one as its source, so a chain of calls
 * forms a plan graph and nothing is executed here. Every node takes its JobContext from its first
 * source, so a whole chain shares the context that DataSourceX received from the session. Only
 * output changes that context, by adding a DataSinkX that commit later submits. Row metas are
 * derived when a node is built, so a field name is resolved against the source's row meta at call
 * time.
 */
package kd.bos.algox.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import kd.bos.algo.Field;
import kd.bos.algo.JoinType;
import kd.bos.algo.Output;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.FilterFunction;
import kd.bos.algox.FlatMapFunction;
import kd.bos.algox.GroupCombineFunction;
import kd.bos.algox.GroupCombineReduceFunction;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.Grouper;
import kd.bos.algox.JoinDataSetX;
import kd.bos.algox.MapFunction;
import kd.bos.algox.ReduceFunction;

/**
 * A plan node: its sources, the row meta of its result and where the caller made it. Serializable,
 * since a job travels to the master as its nodes.
 */
public abstract class AbstractDataSetX implements DataSetX, Serializable {

    private static final long serialVersionUID = 1L;

    protected JobContext context;
    protected RowMeta rowMeta;
    private final List<DataSetX> sources;
    /**
     * Captured when the node is constructed, so it names the caller's line that built this node.
     */
    private final String location = callerLocation();
    private boolean singleParallel;

    protected AbstractDataSetX(RowMeta rowMeta, AbstractDataSetX... sources) {
        this.rowMeta = rowMeta;
        this.sources = Arrays.asList(sources);
        // A node with no sources, such as DataSourceX, sets its context itself; a union or join
        // takes the left side's.
        if (sources.length > 0) {
            context = sources[0].context;
        }
    }

    public DataSetX getSource() {
        return sources.get(0);
    }

    public List<DataSetX> getSources() {
        return sources;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public boolean isSingleParallel() {
        return singleParallel;
    }

    @Override
    public DataSetX setSingleParallel(boolean singleParallel) {
        this.singleParallel = singleParallel;
        return this;
    }

    @Override
    public DataSetX filter(FilterFunction func) {
        return new FilterDataSetX(this, func, null, null);
    }

    @Override
    public DataSetX filter(String expr, Map<String, Object> params) {
        return new FilterDataSetX(this, null, expr, params);
    }

    @Override
    public DataSetX map(MapFunction func) {
        return new MapDataSetX(this, func);
    }

    @Override
    public DataSetX flatMap(FlatMapFunction func) {
        return new FlatMapDataSetX(this, func);
    }

    @Override
    public DataSetX reduce(ReduceFunction func) {
        // groupBy() with no fields stores null fields, so the whole data set reduces as one group.
        return groupBy().reduce(func);
    }

    @Override
    public DataSetX reduceGroup(GroupReduceFunction func) {
        return groupBy().reduceGroup(func);
    }

    @Override
    public DataSetX combineGroup(GroupCombineFunction func) {
        return groupBy().combineGroup(func);
    }

    @Override
    public DataSetX combineReduceGroup(GroupCombineReduceFunction func) {
        return groupBy().combineReduceGroup(func);
    }

    @Override
    public DataSetX select(String... fields) {
        return new SelectDataSetX(this, fieldsMeta(fields));
    }

    @Override
    public DataSetX top(int n) {
        return new TopDataSetX(this, n);
    }

    @Override
    public DataSetX orderBy(String... fields) {
        return new SortGlobalDataSetX(this, fields);
    }

    @Override
    public DataSetX union(DataSetX other) {
        // other must be an AbstractDataSetX, or the cast throws ClassCastException.
        return new UnionDataSetX(this, (AbstractDataSetX) other);
    }

    @Override
    public Grouper groupBy(String... fields) {
        return new Grouper(this, fields);
    }

    @Override
    public DataSetX distinct(String... fields) {
        return new DistinctDataSetX(this, fieldIndexs(fields));
    }

    @Override
    public DataSetX partitionByHash(String... fields) {
        return new PartitionByHashDataSetX(this, fieldIndexs(fields));
    }

    @Override
    public JoinDataSetX join(DataSetX other, JoinType joinType) {
        return new JoinDataSetX(this, (AbstractDataSetX) other, joinType);
    }

    @Override
    public DataSetX removeFields(String... fields) {
        List<String> removed = Arrays.asList(fields);
        // Keeps the remaining fields in source order, and names not present are ignored: name,
        // dept, salary minus dept gives name, salary.
        return new RemoveFieldsDataSetX(this, fieldsMeta(Arrays.stream(rowMeta.getFields())
                .map(Field::getName).filter(name -> !removed.contains(name)).toArray(String[]::new)));
    }

    @Override
    public DataSetX addFields(Field[] fields, Object[] values) {
        // The new fields go after the existing ones; values pair with fields by position.
        ArrayList<Field> all = new ArrayList<>(Arrays.asList(rowMeta.getFields()));
        all.addAll(Arrays.asList(fields));
        return new AddFieldsDataSetX(this, new RowMeta(all.toArray(new Field[0])), fields, values);
    }

    @Override
    public void output(Output output) {
        // A chain with no output call adds nothing to the job; a node feeding two outputs, as in
        // the example, is reached from both sinks.
        context.getDataSinks().add(new DataSinkX(this, output));
    }

    private RowMeta fieldsMeta(String[] names) {
        // Fields follow the caller's order, so select("salary", "name") reverses the source order.
        return new RowMeta(Arrays.stream(names).map(rowMeta::getField).toArray(Field[]::new));
    }

    /** No fields give every field. */
    private int[] fieldIndexs(String[] fields) {
        // With three fields and no names this gives {0, 1, 2}, so distinct() compares whole rows.
        return fields.length == 0 ? IntStream.range(0, rowMeta.getFieldCount()).toArray()
                : Arrays.stream(fields).mapToInt(rowMeta::getFieldIndex).toArray();
    }

    /** The first frame outside the job API: the caller's line, for operator names. */
    static String callerLocation() {
        // Frames of callerLocation itself, of node constructors in core, and of Grouper,
        // JoinDataSetX and JobSession are skipped, so the first remaining frame, such as the
        // example's main, is returned as class, method, file and line; null when no frame
        // qualifies.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().matches("kd\\.bos\\.algox\\.(core\\..*|Grouper|JoinDataSetX|JobSession)")) {
                return e.toString();
            }
        }
        return null;
    }
}
