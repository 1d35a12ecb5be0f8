/*
 * Joins two rows by placing them side by side in one array whose length is the output RowMeta's
 * field count. Left values fill from position 0 and right values are aligned to the end. A null
 * side leaves its slots null.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichJoinFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;

public class MyJoinFunction3 extends RichJoinFunction<RowX, RowX, RowX>
        implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;
    private RowXTypeInfo typeInfo;
    /**
     * Output width, fixed at construction; both input rows are copied into an array of exactly
     * this size.
     */
    private int fieldCount;

    public MyJoinFunction3(RowMeta rowMeta) {
        this.typeInfo = TypeUtil.toRowXType(rowMeta);
        this.fieldCount = rowMeta.getFieldCount();
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public RowX join(RowX row1, RowX row2) throws Exception {
        Object[] values = new Object[fieldCount];
        if (row1 != null) System.arraycopy(row1.values(), 0, values, 0, row1.size());
        // Example: fieldCount 5 and row2 of size 2 land at positions 3 and 4; with row1 null,
        // positions 0 to 2 stay null. If the two sizes add up to more than fieldCount, right
        // values overwrite the tail of the left ones.
        if (row2 != null) System.arraycopy(row2.values(), 0, values, fieldCount - row2.size(), row2.size());
        return new RowX(values);
    }
}
