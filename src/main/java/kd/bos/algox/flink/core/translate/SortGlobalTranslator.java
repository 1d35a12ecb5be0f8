/*
 * Turns a SortGlobalDataSetX node into one fully ordered Flink data set. It builds a partition
 * sort with one key per sort field, then runs it with parallelism 1, so that a single partition
 * holds every row in order.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.SortGlobalDataSetX;

import org.apache.flink.api.common.operators.Order;
import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.SortPartitionOperator;

public class SortGlobalTranslator extends Translator<SortGlobalDataSetX> {

    public SortGlobalTranslator(SortGlobalDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);

        String[] fields = x.getFields();
        boolean[] desces = x.getDesces();
        RowMeta rowMeta = xs.getRowMeta();
        DataSet<RowX> sourceTmp = source;
        SortPartitionOperator<RowX> sortBy;
        int pos = -1;
        // The first sortPartition call creates the operator, and each later call on it adds a
        // secondary key. For fields {a, b} with desces {true, false}, rows sort by a descending,
        // then by b ascending.
        for (int i = 0; i < fields.length; i++) {
            pos = rowMeta.getFieldIndex(fields[i]);
            sortBy = sourceTmp.sortPartition(pos, desces[i] ? Order.DESCENDING : Order.ASCENDING);
            sourceTmp = sortBy;
        }
        // With an empty field list, sourceTmp is still the upstream data set, and this cast only
        // succeeds if that data set is itself a sort operator.
        SortPartitionOperator<RowX> orderDataSet = (SortPartitionOperator<RowX>) sourceTmp;
        // One parallel instance receives all rows, which turns the per-partition sort into a total
        // order.
        orderDataSet.setParallelism(1);
        orderDataSet.name("OrderBy at " + x.getLocation());
        return orderDataSet;
    }
}
