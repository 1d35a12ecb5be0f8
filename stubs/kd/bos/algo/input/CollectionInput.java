// Stand-in for the algo library's CollectionInput: rows given as a collection of value arrays.
package kd.bos.algo.input;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;

public class CollectionInput implements Input {

    private static final long serialVersionUID = 1L;

    private final RowMeta rowMeta;
    private final ArrayList<Object[]> data;

    public CollectionInput(RowMeta rowMeta, Collection<Object[]> data) {
        this.rowMeta = rowMeta;
        this.data = new ArrayList<>(data);
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Collection<Object[]> getData() {
        return data;
    }
}
