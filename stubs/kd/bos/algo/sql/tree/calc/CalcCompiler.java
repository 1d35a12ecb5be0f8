// Stand-in for the algo library's CalcCompiler: hands expressions on to commons-jexl3.
package kd.bos.algo.sql.tree.calc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

import org.apache.commons.jexl3.JexlArithmetic;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;

public class CalcCompiler {

    // Lenient arithmetic: a null field fails a comparison instead of the job.
    private static final JexlEngine JEXL = new JexlBuilder().arithmetic(new JexlArithmetic(false)).create();

    public static Calc compile(RowMeta rowMeta, String expr, Map<String, Object> params) {
        JexlExpression expression = JEXL.createExpression(expr);
        Field[] fields = rowMeta.getFields();
        return (row, context) -> {
            Map<String, Object> vars = params == null ? new HashMap<>() : new HashMap<>(params);
            for (int i = 0; i < fields.length; i++) {
                vars.put(fields[i].getName(), row.get(i));
            }
            return expression.evaluate(new MapContext(vars));
        };
    }
}
