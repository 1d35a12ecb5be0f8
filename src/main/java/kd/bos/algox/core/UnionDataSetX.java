/*
 * A data set node with two inputs, source and other, that takes its row meta from source alone.
 */
package kd.bos.algox.core;

public class UnionDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    public UnionDataSetX(AbstractDataSetX source, AbstractDataSetX other) {
        super(source.getRowMeta(), source, other);
    }
}
