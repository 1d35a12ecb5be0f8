package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

public interface MapFunction extends Serializable {

    /**
     * Returns one row for each input row, shaped by the result row meta or the source's.
     */
    RowX map(RowX row);

    /** Null keeps the source's row meta. */
    default RowMeta getResultRowMeta() {
        return null;
    }
}
