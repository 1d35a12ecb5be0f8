/*
 * A data set node over one source, sharing its row meta and holding an int n that getN returns.
 */
package kd.bos.algox.core;

public class TopDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final int n;

    public TopDataSetX(AbstractDataSetX source, int n) {
        super(source.getRowMeta(), source);
        this.n = n;
    }

    public int getN() {
        return n;
    }
}
