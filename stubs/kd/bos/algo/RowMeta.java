// Stand-in for the algo library's RowMeta: the ordered fields of a row.
package kd.bos.algo;

import java.io.Serializable;
import java.util.Arrays;

public class RowMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Field[] fields;

    public RowMeta(String[] names, DataType[] types) {
        fields = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = new Field(names[i], types[i]);
        }
    }

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field[] getFields() {
        return fields;
    }

    public Field getField(String name) {
        return fields[getFieldIndex(name)];
    }

    /** The first field of that name; an unknown name is an error, not -1. */
    public int getFieldIndex(String name) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name)) {
                return i;
            }
        }
        throw new AlgoException("Field not found: " + name);
    }

    @Override
    public String toString() {
        return "RowMeta" + Arrays.toString(fields);
    }
}
