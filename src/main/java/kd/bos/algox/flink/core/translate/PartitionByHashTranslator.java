/*
 * Turns a PartitionByHashDataSetX node into a Flink hash partitioning of the translated upstream
 * data set. Rows with equal values at the node's field positions land in the same parallel
 * partition. The operator is named after the node's location so it can be found in the plan.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.PartitionByHashDataSetX;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.PartitionOperator;

public class PartitionByHashTranslator extends Translator<PartitionByHashDataSetX> {

    public PartitionByHashTranslator(PartitionByHashDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        PartitionOperator<RowX> operator = source.partitionByHash(x.getFieldIndexs());
        operator.name("PartitionByHash at " + x.getLocation());
        return operator;
    }
}
