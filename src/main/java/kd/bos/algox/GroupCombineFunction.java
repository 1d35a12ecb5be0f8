package kd.bos.algox;

import java.io.Serializable;

/**
 * Emits rows for a group's rows; its node keeps the source's row meta.
 */
public interface GroupCombineFunction extends Serializable {

    void combine(Iterable<RowX> rows, CollectorX collector);
}
