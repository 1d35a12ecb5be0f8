/*
 * Turns a GroupReduceDataSetX node into a Flink group-reduce operator. It first translates the
 * upstream node through Translate.translateDataSet, passing along the dup map. It then wraps the
 * node's row meta and function in MyGroupReduceFunction. That function runs either over the whole
 * data set or over groups keyed by field positions.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.Grouper;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.GroupReduceDataSetX;
import kd.bos.algox.flink.core.myfunc.MyGroupReduceFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.GroupReduceOperator;

public class GroupReduceTranslator extends Translator<GroupReduceDataSetX> {

    public GroupReduceTranslator(GroupReduceDataSetX source) {
        super(source);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);

        MyGroupReduceFunction groupReduce = new MyGroupReduceFunction(x.getRowMeta(), x.getFunc());
        Grouper groupBy = x.getGroupBy();
        GroupReduceOperator<RowX, RowX> operator;
        // With no grouper, or a grouper without a field list, the function receives every row of
        // the data set as a single group.
        if (groupBy == null || groupBy.getFields() == null) {
            operator = source.reduceGroup(groupReduce);
        } else {
            // Key names are resolved against the upstream row meta, because grouping happens on
            // input rows before the function runs; if getFieldIndex gives 0 and 2 for fields a and
            // c, Flink groups on keys {0, 2}.
            RowMeta rowMeta = xs.getRowMeta();
            String[] fields = groupBy.getFields();
            int[] indexes = new int[fields.length];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = rowMeta.getFieldIndex(fields[i]);
            }
            operator = source.groupBy(indexes).reduceGroup(groupReduce);
        }
        // The label built from the node's location identifies this operator in Flink's plan.
        operator.name("GroupReduce at " + x.getLocation());
        return operator;
    }
}
