/*
 * Translates a group-combine node into Flink's combineGroup using MyGroupCombineFunction, with
 * group keys resolved by name against the source RowMeta. Flink's combineGroup is a local, partial
 * step: it may see only part of a group, so the output can hold several rows per key.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.Grouper;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.GroupCombineDataSetX;
import kd.bos.algox.flink.core.myfunc.MyGroupCombineFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.GroupCombineOperator;

public class GroupCombineTranslator extends Translator<GroupCombineDataSetX> {

    public GroupCombineTranslator(GroupCombineDataSetX source) {
        super(source);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX)x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        // The node's output RowMeta declares the type of rows the combine step emits.
        MyGroupCombineFunction func = new MyGroupCombineFunction(x.getRowMeta(), x.getFunc());
        GroupCombineOperator<RowX, RowX> operator;
        Grouper groupBy = x.getGroupBy();
        if (groupBy != null && groupBy.getFields() != null) {
            RowMeta rowMeta = xs.getRowMeta();
            String[] fields = groupBy.getFields();
            int[] indexes = new int[fields.length];
            for (int i = 0; i < indexes.length; i++)
                indexes[i] = rowMeta.getFieldIndex(fields[i]);
            operator = source.groupBy(indexes).combineGroup(func);
        } else {
            // Without keys, the combine runs over whatever rows each call is given, not
            // necessarily the full dataset.
            operator = source.combineGroup(func);
        }
        operator.name("GroupCombine at " + x.getLocation());
        return operator;
    }
}
