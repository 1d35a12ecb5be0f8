/*
 * Base for reading the rows of one Input into RowX values; subclasses supply open, hasNext, next
 * and close.
 */
package kd.bos.algox;

import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * Reads the rows of one input inside a task.
 */
public abstract class InputExecutor<T extends Input> {

    protected T input;
    protected RowMeta rowMeta;

    public InputExecutor(T input, RowMeta rowMeta) {
        this.input = input;
        this.rowMeta = rowMeta;
    }

    public abstract void open();

    public abstract void close();

    public abstract boolean hasNext();

    public abstract RowX next(RowX out);

    /**
     * Copies values by index up to rowMeta's field count; out needs at least that many slots, or
     * set throws ArrayIndexOutOfBoundsException.
     */
    protected void convertToRowX(RowX out, Row row) {
        for (int i = 0; i < rowMeta.getFieldCount(); i++) {
            out.set(i, row.get(i));
        }
    }
}
