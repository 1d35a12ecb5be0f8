/*
 * Plan node keeping one row per distinct value of the fields at fieldIndexs, all fields when none
 * are named; the source's row meta is kept.
 */
package kd.bos.algox.core;

public class DistinctDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final int[] fieldIndexs;

    public DistinctDataSetX(AbstractDataSetX source, int[] fieldIndexs) {
        super(source.getRowMeta(), source);
        this.fieldIndexs = fieldIndexs;
    }

    public int[] getFieldIndexs() {
        return fieldIndexs;
    }
}
