/*
 * Translates a grouped combine-and-reduce node into a Flink group reduce using
 * MyGroupCombineReduceFunction. Group-by field names are resolved to positions in the source
 * RowMeta, because rows are not narrowed first as in the aggregation translator. With no group-by
 * fields, the whole dataset is reduced as one group.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.Grouper;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.GroupCombineReduceDataSetX;
import kd.bos.algox.flink.core.myfunc.MyGroupCombineReduceFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.GroupReduceOperator;

public class GroupCombineReduceTranslator extends Translator<GroupCombineReduceDataSetX> {

    public GroupCombineReduceTranslator(GroupCombineReduceDataSetX source) {
        super(source);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX)x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        // The function is given the node's output RowMeta, which declares the produced row type.
        MyGroupCombineReduceFunction func = new MyGroupCombineReduceFunction(x.getRowMeta(), x.getFunc());
        GroupReduceOperator<RowX, RowX> operator;
        Grouper groupBy = x.getGroupBy();
        if (groupBy != null && groupBy.getFields() != null) {
            RowMeta rowMeta = xs.getRowMeta();
            String[] fields = groupBy.getFields();
            int[] indexes = new int[fields.length];
            for (int i = 0; i < indexes.length; i++)
                indexes[i] = rowMeta.getFieldIndex(fields[i]);
            operator = source.groupBy(indexes).reduceGroup(func);
        } else {
            // Without keys, one call receives every row of the dataset.
            operator = source.reduceGroup(func);
        }
        operator.name("GroupCombineReduce at " + x.getLocation());
        return operator;
    }
}
