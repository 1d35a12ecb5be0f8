/*
 * Translates an aggregation node in two Flink stages. Stage one maps each source row to a narrower
 * row: the group-by fields first, then one field per aggregate. Stage two groups those rows by
 * their leading positions and reduces each group with MyAggregatorFunction. With no group-by
 * fields, all rows are reduced as one group.
 */
package kd.bos.algox.flink.core.translate;

import java.util.ArrayList;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.Grouper;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.AggField;
import kd.bos.algox.core.AggregatorDataSetX;
import kd.bos.algox.flink.core.myfunc.MyAggregatorFunction;
import kd.bos.algox.flink.core.myfunc.MySelectMapFunction;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.GroupReduceOperator;
import org.apache.flink.api.java.operators.MapOperator;

public class AggregatorTranslator extends Translator<AggregatorDataSetX> {

    public AggregatorTranslator(AggregatorDataSetX source) {
        super(source);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX) x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        RowMeta sourceRowMeta = xs.getRowMeta();
        // Column order of the narrowed row: group-by fields first, then the aggregated fields, in
        // list order.
        ArrayList<Field> selectFields = new ArrayList<>();
        Grouper groupBy = x.getGroupBy();
        if (groupBy != null && groupBy.getFields() != null) {
            String[] groupFields = groupBy.getFields();
            for (String s : groupFields)
                selectFields.add(sourceRowMeta.getField(s));
        }
            // Aggregated source fields are appended after the keys, so keys always occupy
            // positions 0 to g-1.
            for (AggField field : x.getAggFieldList())
                selectFields.add(sourceRowMeta.getField(field.field));

            Field[] fields = selectFields.toArray(new Field[0]);
            RowMeta selectRowMeta = new RowMeta(fields);
            MySelectMapFunction selectFunc = new MySelectMapFunction(selectRowMeta, xs.getRowMeta());
            MapOperator<RowX, RowX> dataset = source.map(selectFunc);
            dataset.name("Aggregation(1) at "+x.getLocation());
            // Reads rows laid out as selectRowMeta and produces rows shaped by the node's output
            // RowMeta.
            MyAggregatorFunction func = new MyAggregatorFunction(selectRowMeta, x.getRowMeta(),
                    x.getAggFieldList().toArray(new AggField[0]));
            GroupReduceOperator<RowX, RowX> operator;
            if (groupBy != null && groupBy.getFields() != null) {
                // Keys sit at the front of the narrowed row, so their positions are just 0 to n-1.
                // Example: group by (dept, region) with sum(amount) selects (dept, region, amount)
                // and groups on {0, 1}.
                int[] indexes = new int[groupBy.getFields().length];
                for (int i = 0; i < indexes.length; i++)
                    indexes[i] = i;
                operator = dataset.groupBy(indexes).reduceGroup(func);
            } else {
                // No grouping: the whole dataset is one group and the function sees every row.
                operator = dataset.reduceGroup(func);
            }
            operator.name("Aggregation(2) at " + x.getLocation());
            return operator;
    }
}
