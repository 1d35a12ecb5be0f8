/*
 * Plan node for flatMap; its row meta is the function's getResultRowMeta, read once when the node
 * is built.
 */
package kd.bos.algox.core;

import kd.bos.algox.FlatMapFunction;

public class FlatMapDataSetX extends FuncDataSetX<FlatMapFunction> {

    private static final long serialVersionUID = 1L;

    public FlatMapDataSetX(AbstractDataSetX source, FlatMapFunction func) {
        super(source, func.getResultRowMeta(), func, null);
    }
}
