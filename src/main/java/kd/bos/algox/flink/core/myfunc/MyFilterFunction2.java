/*
 * Filters rows with an expression string compiled against the row meta and the given params. The
 * expression, meta and params are serialized with the function. The compiled Calc is transient and
 * built in open on each task instance, so filter needs open first. A row is kept when the
 * expression yields true.
 */
package kd.bos.algox.flink.core.myfunc;

import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algo.sql.tree.calc.Calc;
import kd.bos.algo.sql.tree.calc.CalcCompiler;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichFilterFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.configuration.Configuration;

public class MyFilterFunction2 extends RichFilterFunction<RowX> implements ResultTypeQueryable<RowX> {


    private static final long serialVersionUID=1L;

    private RowXTypeInfo   typeInfo;

    private String exprStr;
    private RowMeta rowMeta;
    private Map<String,Object> params;
    /**
     * Transient because it is compiled again in open on each task, not shipped.
     */
    private transient Calc calc;

    public MyFilterFunction2(RowMeta rowMeta,String exprStr, Map<String,Object> params) {
        this.rowMeta = rowMeta;
        this.exprStr = exprStr;
        this.params = params;
        typeInfo = TypeUtil.toRowXType(rowMeta);
    }

    @Override
    public void open(Configuration parameters) throws Exception {
        // Compiled once per task instance rather than once per row.
        calc = CalcCompiler.compile(rowMeta, exprStr, params);
    }

    @Override
    public boolean filter(RowX row) throws Exception {
        // The expression's result is cast to Boolean, and that value decides whether the row is
        // kept.
        return (Boolean)calc.execute(row, null);
    }


    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }
}
