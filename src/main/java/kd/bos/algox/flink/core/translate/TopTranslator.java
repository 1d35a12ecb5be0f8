/*
 * Turns a TopDataSetX node into Flink's first(n) over the translated upstream data set. The result
 * holds up to n rows and applies no ordering of its own, so which rows come out depends on any
 * order the upstream already has. The operator is named after the node's location.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.TopDataSetX;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.GroupReduceOperator;

public class TopTranslator extends Translator<TopDataSetX> {

    public TopTranslator(TopDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        GroupReduceOperator<RowX, RowX> operator = source.first(x.getN());
        operator.name("Top at " + x.getLocation());
        return operator;
    }
}
