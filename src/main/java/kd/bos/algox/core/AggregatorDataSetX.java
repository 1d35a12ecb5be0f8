/*
 * Aggregator nodes never change once built. Each sum, count, max or min call copies the aggregate
 * list, appends one entry and builds a new node on the same source and grouper, so earlier nodes
 * keep their row meta. The private constructor derives the row meta from the group fields and the
 * aggregate list.
 */
package kd.bos.algox.core;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.Grouper;

/**
 * Aggregates each group. Its rows are the group fields, then the aggregated fields in the order
 * they were added; a count is a long.
 */
public class AggregatorDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final Grouper groupBy;
    private final List<AggField> aggFieldList;

    public AggregatorDataSetX(AbstractDataSetX source, Grouper groupBy) {
        this(source, groupBy, new ArrayList<>());
    }

    private AggregatorDataSetX(AbstractDataSetX source, Grouper groupBy, List<AggField> aggFieldList) {
        super(null, source);
        this.groupBy = groupBy;
        this.aggFieldList = aggFieldList;
        RowMeta sourceMeta = source.getRowMeta();
        ArrayList<Field> fields = new ArrayList<>();
        // Null group fields, from a groupBy with no names, contribute no leading fields.
        for (String name : groupBy.getFields() == null ? new String[0] : groupBy.getFields()) {
            fields.add(sourceMeta.getField(name));
        }
        for (AggField aggField : aggFieldList) {
            Field field = sourceMeta.getField(aggField.field);
            // On name, dept, salary, groupBy("dept").sum("salary").count("name") gives dept as a
            // string, salary as an integer and name as a long.
            fields.add(aggField.func == AggField.COUNT ? new Field(field.getName(), DataType.LongType) : field);
        }
        rowMeta = new RowMeta(fields.toArray(new Field[0]));
    }

    public AggregatorDataSetX sum(String field) {
        return add(field, AggField.SUM);
    }

    public AggregatorDataSetX count(String field) {
        return add(field, AggField.COUNT);
    }

    public AggregatorDataSetX max(String field) {
        return add(field, AggField.MAX);
    }

    public AggregatorDataSetX min(String field) {
        return add(field, AggField.MIN);
    }

    private AggregatorDataSetX add(String field, int func) {
        // The list is copied so that the node this call started from keeps its own aggregates.
        List<AggField> list = new ArrayList<>(aggFieldList);
        list.add(new AggField(field, func));
        return new AggregatorDataSetX((AbstractDataSetX) getSource(), groupBy, list);
    }

    public Grouper getGroupBy() {
        return groupBy;
    }

    public List<AggField> getAggFieldList() {
        return aggFieldList;
    }
}
