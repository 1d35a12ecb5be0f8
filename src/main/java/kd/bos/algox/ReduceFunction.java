package kd.bos.algox;

import java.io.Serializable;

public interface ReduceFunction extends Serializable {

    /**
     * Folds two rows of a group into one, and the result joins the next fold.
     */
    RowX reduce(RowX row1, RowX row2);
}
