/*
 * Aggregates groups of RowX. Each group becomes one row that keeps the first row's non-aggregated
 * columns and puts the Aggregator results in the aggregated columns. The constructor fixes the
 * column positions, and open builds one Aggregator per AggField from its function name, so open
 * must run before reduce or combine. The class also serves as Flink's combiner. Unless a COUNT is
 * present, it partially reduces each partial group, and the reduce stage then folds those partial
 * rows again.
 */
package kd.bos.algox.flink.core.myfunc;

import java.util.Arrays;

import kd.bos.algo.RowMeta;
import kd.bos.algo.util.Aggregator;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AggField;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.GroupCombineFunction;
import org.apache.flink.api.common.functions.RichGroupReduceFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.util.Collector;

public class MyAggregatorFunction extends RichGroupReduceFunction<RowX,RowX> implements ResultTypeQueryable<RowX>, GroupCombineFunction<RowX,RowX> {

    private static final long serialVersionUID = 1L;

    private RowXTypeInfo typeInfo;
    /**
     * aggregators[i], aggFields[i] and fieldPositions[i] all refer to the same aggregate. The
     * array is built in open on each task.
     */
    private Aggregator[] aggregators;
    private AggField[] aggFields;
    private int[]      fieldPositions;


    public MyAggregatorFunction(RowMeta sourceMeta,RowMeta rowMeta, AggField[] aggFields) {
        this.aggFields = aggFields;

        typeInfo = TypeUtil.toRowXType(rowMeta);

        // The aggregated fields are the last columns of sourceMeta, in order; by position, not by
        // name, since a field may be aggregated twice or also be a group field.
        fieldPositions = new int[aggFields.length];

        for(int i = 0 ; i < aggFields.length ; i++) {
            // Example: sourceMeta has 5 fields and there are 2 aggregates, so the positions are 5
            // - 2 + 0 = 3 and 5 - 2 + 1 = 4.
            fieldPositions[i] = sourceMeta.getFieldCount() - aggFields.length + i;
        }
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public void open(Configuration parameters) throws Exception {
        aggregators = new Aggregator[aggFields.length];

        for(int i = 0 ; i < aggFields.length ; i++) {
            // Each Aggregator is looked up by its field's function name.
            aggregators[i] = Aggregator.getAggregator(aggFields[i].getFuncName());
        }
    }

    @Override
    public void reduce(Iterable<RowX> iter, Collector<RowX> collector) throws Exception {

        Object[] retValues = null;

        for(RowX row : iter) {

            if(retValues==null) {
                // Copies the first row's values, so the group columns come from it and the input
                // row itself is left unchanged.
                retValues = Arrays.copyOf(row.values(), row.values().length);

                for(int i = 0 ; i < aggregators.length ; i++) {
                    // Clears the aggregate slots so that each accumulator starts from null, before
                    // the first row's values are appended.
                    retValues[fieldPositions[i]] = null;
                }
            }
            for(int i = 0 ; i < aggregators.length ; i++) {
                // Each row, the first included, is folded into the accumulator held in the
                // aggregate's slot.
                retValues[fieldPositions[i]] = aggregators[i].appendValue(retValues[fieldPositions[i]], row.get(fieldPositions[i]));
            }

        }

        for(int i = 0 ; i < aggregators.length ; i++) {
            // Turns each accumulator into its final value in place before the row is emitted.
            retValues[fieldPositions[i]] = aggregators[i].getValue(retValues[fieldPositions[i]]);
        }

        // Emits exactly one row per group.
        collector.collect(new RowX(retValues));
    }

    @Override
    public void combine(Iterable<RowX> iter, Collector<RowX> collector) throws Exception {

        // With a count present, the combiner forwards rows unchanged instead of partially
        // reducing them, so reduce sees the raw rows.
        if(hasCount()) {
            for(RowX row:iter) {
                collector.collect(row);
            }
        } else {
            // Without a COUNT, the combiner runs the full reduce, so each partial group is cut to
            // one row that the final reduce folds again.
            reduce(iter, collector);
        }
    }

    /**
     * True when any AggField's func is identical (==) to AggField.COUNT.
     */
    private boolean hasCount() {
        for(AggField field :aggFields) {
            if(AggField.COUNT==field.func)
                return true;
        }

        return false;
    }
}
