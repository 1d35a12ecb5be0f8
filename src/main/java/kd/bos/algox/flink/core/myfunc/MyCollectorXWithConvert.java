/*
 * Rewrites each collected row in place, field by field, to the type its RowMeta field declares,
 * then passes it to the parent collector. Numbers are converted through Number, other values are
 * parsed from their string form, and nulls are kept. Types the switch doesn't list, such as dates,
 * are passed through as they are.
 */
package kd.bos.algox.flink.core.myfunc;

import java.math.BigDecimal;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;

import org.apache.flink.util.Collector;

/**
 * Converts each value to its field's type before collecting, so a function may emit, say, an
 * int where the field is a long.
 */
public class MyCollectorXWithConvert extends MyCollectorX {

    private final RowMeta rowMeta;

    public MyCollectorXWithConvert(RowMeta rowMeta, Collector<RowX> collector) {
        super(collector);
        this.rowMeta = rowMeta;
    }

    @Override
    public void collect(RowX row) {
        // Loops over the row's own size and reads the meta's field at the same position, so the
        // row must not be wider than the meta.
        for (int i = 0; i < row.size(); i++) {
            row.set(i, convert(row.get(i), rowMeta.getFields()[i].getDataType()));
        }
        super.collect(row);
    }

    private static Object convert(Object value, DataType type) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case StringType:
                return value.toString();
            case IntegerType:
                // A Number is cast: a double 3.9 gives 3, and a long outside int range wraps.
                // Anything else is parsed, so "12" gives 12 and "x" throws NumberFormatException.
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
            case LongType:
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
            case DoubleType:
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
            case BigDecimalType:
                // Any other value goes through toString. A double 0.1 becomes BigDecimal 0.1, not
                // its exact binary value.
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            case BooleanType:
                // Parsing gives true only for "true", in any letter case. Any other string, such
                // as "1", gives false.
                return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
            default:
                return value;
        }
    }
}
