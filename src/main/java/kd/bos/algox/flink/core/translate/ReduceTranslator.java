/*
 * Turns a ReduceDataSetX node into a Flink reduce operator. The operator combines rows pairwise
 * with the node's function, wrapped in MyReduceFunction, over the translated upstream data set.
 * The combining runs either over the whole data set or per group of key fields.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.Grouper;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.ReduceDataSetX;
import kd.bos.algox.flink.core.myfunc.MyReduceFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.ReduceOperator;

public class ReduceTranslator extends Translator<ReduceDataSetX> {

    public ReduceTranslator(ReduceDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);

        MyReduceFunction reducer = new MyReduceFunction(x.getRowMeta(), x.getFunc());
        Grouper groupBy = x.getGroupBy();
        ReduceOperator<RowX> operator;
        // Without a grouper or field list, the reduce folds every row of the data set into one
        // result.
        if (groupBy == null || groupBy.getFields() == null) {
            operator = source.reduce(reducer);
        } else {
            // Group names are looked up in the upstream row meta, since keys address input rows;
            // key order follows the order of the names.
            RowMeta rowMeta = xs.getRowMeta();
            String[] fields = groupBy.getFields();
            int[] indexes = new int[fields.length];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = rowMeta.getFieldIndex(fields[i]);
            }
            operator = source.groupBy(indexes).reduce(reducer);
        }
        operator.name("Reduce at " + x.getLocation());
        return operator;
    }
}
