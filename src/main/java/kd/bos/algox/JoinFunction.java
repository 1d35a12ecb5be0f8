package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

/**
 * Joins a pair of rows; in an outer join the side without a match is null.
 */
public interface JoinFunction extends Serializable {

    /**
     * Returns the joined row, shaped as getResultRowMeta describes.
     */
    RowX join(RowX row1, RowX row2);

    RowMeta getResultRowMeta();
}
