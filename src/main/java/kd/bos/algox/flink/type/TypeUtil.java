/*
 * Builds a RowXTypeInfo by mapping each RowMeta field's DataType, in order, to a Flink basic type.
 * Integer, long, double, BigDecimal, boolean and date fields map to their own infos. Every other
 * type, strings included, maps to STRING_TYPE_INFO.
 */
package kd.bos.algox.flink.type;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;

import org.apache.flink.api.common.typeinfo.BasicTypeInfo;
import org.apache.flink.api.common.typeinfo.TypeInformation;

/**
 * Maps a RowMeta to the Flink type of its rows.
 */
public class TypeUtil {

    public static RowXTypeInfo toRowXType(RowMeta rowMeta) {
        Field[] fields = rowMeta.getFields();
        TypeInformation<?>[] types = new TypeInformation<?>[fields.length];
        for (int i = 0; i < fields.length; i++) {
            switch (fields[i].getDataType()) {
                case IntegerType:
                    types[i] = BasicTypeInfo.INT_TYPE_INFO;
                    break;
                case LongType:
                    types[i] = BasicTypeInfo.LONG_TYPE_INFO;
                    break;
                case DoubleType:
                    types[i] = BasicTypeInfo.DOUBLE_TYPE_INFO;
                    break;
                case BigDecimalType:
                    types[i] = BasicTypeInfo.BIG_DEC_TYPE_INFO;
                    break;
                case BooleanType:
                    types[i] = BasicTypeInfo.BOOLEAN_TYPE_INFO;
                    break;
                case DateType:
                    types[i] = BasicTypeInfo.DATE_TYPE_INFO;
                    break;
                default:
                    types[i] = BasicTypeInfo.STRING_TYPE_INFO;
            }
        }
        // Field order is kept, so position i in the type is field i of the meta. A meta with no
        // fields gives arity zero.
        return new RowXTypeInfo(types);
    }
}
