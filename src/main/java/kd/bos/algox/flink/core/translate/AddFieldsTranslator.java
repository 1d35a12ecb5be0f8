/*
 * Translates an AddFields node into a Flink map. The source node is translated first, then each of
 * its rows goes through MyAddFieldsMapFunction. That function is built from the output RowMeta,
 * the source RowMeta, the added fields and their values.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.AddFieldsDataSetX;
import kd.bos.algox.flink.core.myfunc.MyAddFieldsMapFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.MapOperator;

public class AddFieldsTranslator extends Translator<AddFieldsDataSetX> {

    public AddFieldsTranslator(AddFieldsDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        // The dup map is passed along so the source's translation shares the same node-to-DataSet
        // state.
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        MyAddFieldsMapFunction func = new MyAddFieldsMapFunction(x.getRowMeta(), xs.getRowMeta(),
                x.getAddFields(), x.getValues());
        MapOperator<RowX, RowX> dataset = source.map(func);
        // The operator name carries the node's call location so it can be traced in Flink's plan.
        dataset.name("AddFields at " + x.getLocation());
        return dataset;
    }
}
