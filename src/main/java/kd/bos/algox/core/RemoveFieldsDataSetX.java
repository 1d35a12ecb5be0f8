/*
 * Plan node whose row meta, built by removeFields, is the source fields left after removal.
 */
package kd.bos.algox.core;

import kd.bos.algo.RowMeta;

public class RemoveFieldsDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    public RemoveFieldsDataSetX(AbstractDataSetX source, RowMeta rowMeta) {
        super(rowMeta, source);
    }
}
