/*
 * Builds each joined output row by picking values from the left or the right input row, position
 * by position, and reports to Flink the row type built from the given RowMeta. For output position
 * i, lefts[i] picks which input row to read and indexes[i] gives the field position inside that
 * row. A null input row, as Flink passes for the missing side of an outer join, gives null values
 * for every position taken from it.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichJoinFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;

public class MyJoinFunction2 extends RichJoinFunction<RowX, RowX, RowX>
        implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;
    private RowXTypeInfo typeInfo;
    /**
     * Source field positions, one per output field; read in step with lefts, so lefts must be at
     * least as long as this array.
     */
    private int[] indexes;
    /**
     * True reads the matching index from the left row (row1); false reads it from the right row
     * (row2).
     */
    private boolean[] lefts;

    public MyJoinFunction2(RowMeta rowMeta, int[] indexes, boolean[] lefts) {
        this.indexes = indexes;
        this.lefts = lefts;
        this.typeInfo = TypeUtil.toRowXType(rowMeta);
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public RowX join(RowX row1, RowX row2) throws Exception {
        Object[] values = new Object[indexes.length];
        for (int i = 0; i < indexes.length; i++)
            values[i] = lefts[i] ? getValue(row1, indexes[i]) : getValue(row2, indexes[i]);
        return new RowX(values);
    }

    /**
     * Null-tolerant read, so a missing side of the join yields a null value rather than an
     * exception.
     */
    private Object getValue(RowX row, int index) {
        return row == null ? null : row.get(index);
    }
}
