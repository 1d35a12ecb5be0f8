/*
 * Plan node whose row meta is the selected fields, in the order they were named.
 */
package kd.bos.algox.core;

import kd.bos.algo.RowMeta;

public class SelectDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    public SelectDataSetX(AbstractDataSetX source, RowMeta rowMeta) {
        super(rowMeta, source);
    }
}
