/*
 * Narrows or reorders each row to the fields named in the target RowMeta, using source positions
 * resolved by name once at construction. AggregatorTranslator uses it to bring group-by and
 * aggregated fields to the front before grouping.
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
import org.apache.flink.configuration.Configuration;

public class MySelectMapFunction extends RichMapFunction<RowX, RowX>
        implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;
    private RowXTypeInfo typeInfo;
    /**
     * Source position of each target field, in target order; computed in the constructor and
     * shipped with the serialized function.
     */
    private int[] fieldIndexes;

    public MySelectMapFunction(RowMeta rowMeta, RowMeta sourceRowMeta) {
        this.typeInfo = TypeUtil.toRowXType(rowMeta);
        Field[] fields = rowMeta.getFields();
        this.fieldIndexes = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // A source field named twice in the target, such as a group key that is also
            // aggregated, resolves to the same position and is copied into both slots.
            this.fieldIndexes[i] = sourceRowMeta.getFieldIndex(fields[i].getName());
        }
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public void open(Configuration parameters) throws Exception {
    }

    @Override
    public RowX map(RowX value) throws Exception {
        // Example: target (dept, amount) over source (id, dept, amount) gives fieldIndexes {1, 2},
        // so (7, "A", 10) becomes ("A", 10).
        Object[] values = new Object[fieldIndexes.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = value.get(fieldIndexes[i]);
        }
        return new RowX(values);
    }
}
