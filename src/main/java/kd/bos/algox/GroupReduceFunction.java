package kd.bos.algox;

import java.io.Serializable;

public interface GroupReduceFunction extends Serializable {

    /**
     * Gets every row of one group, or every row at all when no fields group.
     */
    void reduce(Iterable<RowX> rows, CollectorX collector);

    /** True converts each emitted value to its field's type. */
    default boolean needConvertRow() {
        return false;
    }
}
