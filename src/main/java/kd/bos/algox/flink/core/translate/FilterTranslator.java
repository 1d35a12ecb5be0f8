/*
 * Translates a filter node into a Flink filter. When the node carries a filter function object,
 * that function is used; otherwise the node's expression and parameters drive MyFilterFunction2.
 * Both branches name the operator the same way.
 */
package kd.bos.algox.flink.core.translate;

import java.util.Map;

import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.algox.core.AbstractDataSetX;
import kd.bos.algox.core.FilterDataSetX;
import kd.bos.algox.flink.core.myfunc.MyFilterFunction;
import kd.bos.algox.flink.core.myfunc.MyFilterFunction2;

import org.apache.flink.api.java.DataSet;
import org.apache.flink.api.java.ExecutionEnvironment;
import org.apache.flink.api.java.operators.FilterOperator;

public class FilterTranslator extends Translator<FilterDataSetX> {

    public FilterTranslator(FilterDataSetX x) {
        super(x);
    }

    @Override
    public DataSet<RowX> go(ExecutionEnvironment env, Map<DataSetX, DataSet<RowX>> dup) {
        AbstractDataSetX xs = (AbstractDataSetX)x.getSource();
        DataSet<RowX> source = Translate.translateDataSet(env, xs, dup);
        // The function object takes precedence; the expression and parameters are read only when
        // no function is set.
        if (x.getFunc() != null) {
            // The source RowMeta is given because the filter sees source rows, and filtering keeps
            // their layout.
            MyFilterFunction func = new MyFilterFunction(xs.getRowMeta(), x.getFunc());
            FilterOperator<RowX> ds = source.filter(func);
            ds.name("Filter at " + x.getLocation());
            return ds;
        } else {
            MyFilterFunction2 func = new MyFilterFunction2(xs.getRowMeta(), x.getExpr(), x.getParams());
            FilterOperator<RowX> ds = source.filter(func);
            ds.name("Filter at " + x.getLocation());
            return ds;
        }
    }
}
