package kd.bos.algox.core;

import java.io.Serializable;

/**
 * A field that a join keeps: its index in the left or the right row.
 */
public class JoinSelectedField implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An index into that side's own row, not into the joined row.
     */
    public final int fieldIndex;
    public final boolean left;

    public JoinSelectedField(int fieldIndex, boolean left) {
        this.fieldIndex = fieldIndex;
        this.left = left;
    }
}
