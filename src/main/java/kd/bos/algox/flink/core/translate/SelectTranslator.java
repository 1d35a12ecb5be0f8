/*
 * Turns a SelectDataSetX node into a Flink map over the translated upstream data set, named after
 * the node's location. MySelectMapFunction receives the node's result meta first and the upstream
 * meta second, so it sees both the layout of the incoming rows and that of the rows it must
 * produce.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.SelectDataSetX;
import kd.bos.algox.flink.core.myfunc.MySelectMapFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.MapOperator;

public class SelectTranslator extends Translator<SelectDataSetX> {

    public SelectTranslator(SelectDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        MySelectMapFunction selectMap = new MySelectMapFunction(x.getRowMeta(), xs.getRowMeta());
        MapOperator<RowX, RowX> dataset = source.map(selectMap);
        dataset.name("Select at " + x.getLocation());
        return dataset;
    }
}
