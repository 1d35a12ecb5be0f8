/*
 * Turns a RemoveFieldsDataSetX node into a Flink map over the translated upstream data set, named
 * after the node's location. MyRemoveFieldsMapFunction is given the node's result meta first and
 * the upstream meta second.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.RemoveFieldsDataSetX;
import kd.bos.algox.flink.core.myfunc.MyRemoveFieldsMapFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.MapOperator;

public class RemoveFieldsTranslator extends Translator<RemoveFieldsDataSetX> {

    public RemoveFieldsTranslator(RemoveFieldsDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        // Both metas are passed because output rows follow the result layout while incoming rows
        // follow the upstream layout.
        MyRemoveFieldsMapFunction selectMap = new MyRemoveFieldsMapFunction(x.getRowMeta(), xs.getRowMeta());
        MapOperator<RowX, RowX> dataset = source.map(selectMap);
        dataset.name("RemoveFields at " + x.getLocation());
        return dataset;
    }
}
