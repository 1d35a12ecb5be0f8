package kd.bos.algox.core;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Grouper;

/**
 * A node that runs a caller's function, on groups when it has a grouper.
 */
public abstract class FuncDataSetX<F> extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final F func;
    /**
     * Null for map, filter and flatMap. The reduce family always has one, with null fields when
     * grouping by nothing.
     */
    private final Grouper groupBy;

    protected FuncDataSetX(AbstractDataSetX source, RowMeta rowMeta, F func, Grouper groupBy) {
        super(rowMeta, source);
        this.func = func;
        this.groupBy = groupBy;
    }

    public F getFunc() {
        return func;
    }

    public Grouper getGroupBy() {
        return groupBy;
    }
}
