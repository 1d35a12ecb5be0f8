/*
 * Plan node appending constant fields; its row meta already holds the source fields followed by
 * addFields, and values pair with addFields by position.
 */
package kd.bos.algox.core;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

public class AddFieldsDataSetX extends AbstractDataSetX {

    private static final long serialVersionUID = 1L;

    private final Field[] addFields;
    private final Object[] values;

    public AddFieldsDataSetX(AbstractDataSetX source, RowMeta rowMeta, Field[] addFields, Object[] values) {
        super(rowMeta, source);
        this.addFields = addFields;
        this.values = values;
    }

    public Field[] getAddFields() {
        return addFields;
    }

    public Object[] getValues() {
        return values;
    }
}
