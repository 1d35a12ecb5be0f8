package kd.bos.algox;

/**
 * Where a function emits its result rows.
 */
public interface CollectorX {

    /**
     * Emits one result row. A function may call it several times per input.
     */
    void collect(RowX row);
}
