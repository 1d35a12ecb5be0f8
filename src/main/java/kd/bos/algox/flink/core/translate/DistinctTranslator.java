/*
 * Translates a distinct node by translating its source and applying Flink's distinct on the node's
 * field indexes.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.DistinctDataSetX;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.DistinctOperator;

public class DistinctTranslator extends Translator<DistinctDataSetX> {

    public DistinctTranslator(DistinctDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        // The indexes are positions in the source rows; Flink keeps one row for each distinct
        // combination of those fields and leaves the row layout unchanged.
        DistinctOperator<RowX> operator = source.distinct(x.getFieldIndexs());
        operator.name("Distinct at " + x.getLocation());
        return operator;
    }
}
