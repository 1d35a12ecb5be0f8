package kd.bos.algox;

import java.io.Serializable;
import java.util.Arrays;

import kd.bos.algo.Row;

/**
 * A row of a job: a fixed number of values, in the order of its RowMeta.
 */
public class RowX implements Row, Serializable {

    private static final long serialVersionUID = 1L;

    private final Object[] values;

    /**
     * Every value starts as null.
     */
    public RowX(int size) {
        this.values = new Object[size];
    }

    /**
     * Keeps the given array, not a copy, so later writes to it show in the row.
     */
    public RowX(Object[] values) {
        this.values = values;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    public void set(int index, Object value) {
        values[index] = value;
    }

    /**
     * Returns the backing array itself, and writes to it change the row.
     */
    public Object[] values() {
        return values;
    }

    public int size() {
        return values.length;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
