/*
 * Plan node for a pairwise reduce within each group of the grouper, keeping the source's row meta.
 */
package kd.bos.algox.core;

import kd.bos.algox.Grouper;
import kd.bos.algox.ReduceFunction;

public class ReduceDataSetX extends FuncDataSetX<ReduceFunction> {

    private static final long serialVersionUID = 1L;

    public ReduceDataSetX(AbstractDataSetX source, ReduceFunction func, Grouper groupBy) {
        super(source, source.getRowMeta(), func, groupBy);
    }
}
