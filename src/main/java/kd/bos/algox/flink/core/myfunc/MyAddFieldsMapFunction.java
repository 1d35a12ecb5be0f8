/*
 * Maps each row into a wider layout: each source column is copied to its slot in the output row
 * meta, and each added field gets a fixed value. The constructor resolves every index by field
 * name once, so map only copies through the precomputed arrays. Output type info comes from the
 * output row meta.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichMapFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;

public class MyAddFieldsMapFunction extends RichMapFunction<RowX, RowX> implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;

    private RowXTypeInfo typeInfo;
    /**
     * sourceFieldIndexs[i] is where the i-th source field sits in the incoming row.
     */
    private int[] sourceFieldIndexs;
    /**
     * fieldIndexs[i] is where that same field sits in the output row.
     */
    private int[] fieldIndexs;
    private int[] addFieldIndexs;
    /**
     * values[i] is the constant for addFields[i], so the two arrays run in parallel.
     */
    private Object[] values;

    public MyAddFieldsMapFunction(RowMeta rowMeta,
                                  RowMeta sourceRowMeta,
                                  Field[]   addFields,
                                  Object[]  values) {

        typeInfo = TypeUtil.toRowXType(rowMeta);
        this.values = values;

        int count = sourceRowMeta.getFieldCount();

        sourceFieldIndexs = new int[count];
        fieldIndexs = new int[count];
        addFieldIndexs = new int[addFields.length];

        int index=0;
        for(Field field : sourceRowMeta.getFields()) {
            sourceFieldIndexs[index] = sourceRowMeta.getFieldIndex(field.getName());
            // Example: source (a, b) and output (a, x, b) give sourceFieldIndexs {0, 1} and
            // fieldIndexs {0, 2}.
            fieldIndexs[index]       = rowMeta.getFieldIndex(field.getName());
            index++;
        }

        int addIndex = 0;
        for(Field field : addFields) {
            // An added field's slot is found by its name in the output meta; with output (a, x,
            // b), x maps to 1.
            addFieldIndexs[addIndex] = rowMeta.getFieldIndex(field.getName());
            addIndex++;
        }
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public RowX map(RowX row) throws Exception {

        int sourceLen = sourceFieldIndexs.length;
        int addLen    = addFieldIndexs.length;

        // The result is sized to the source count plus the added count, and each slot is written
        // by index.
        RowX result = new RowX(sourceLen + addLen);

        for(int i = 0 ; i < sourceLen ; i++) {
            result.set(fieldIndexs[i], row.get(sourceFieldIndexs[i]));
        }

        for(int i = 0 ; i < addLen ; i++) {
            // The same constant object is placed in every output row.
            result.set(addFieldIndexs[i], values[i]);
        }

        return result;
    }
}
