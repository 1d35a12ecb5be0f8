package kd.bos.algox.core;

import java.util.Map;

import kd.bos.algox.FilterFunction;

/**
 * Keeps the rows that a function, or else an expression with its params, accepts.
 */
public class FilterDataSetX extends FuncDataSetX<FilterFunction> {

    private static final long serialVersionUID = 1L;

    private final String expr;
    private final Map<String, Object> params;

    /**
     * The two filter methods set exactly one of func and expr. The grouper is always null.
     */
    public FilterDataSetX(AbstractDataSetX source, FilterFunction func, String expr, Map<String, Object> params) {
        super(source, source.getRowMeta(), func, null);
        this.expr = expr;
        this.params = params;
    }

    public String getExpr() {
        return expr;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
