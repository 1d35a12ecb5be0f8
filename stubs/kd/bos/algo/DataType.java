// Stand-in for the algo library's DataType: the field types a RowMeta holds.
package kd.bos.algo;

public enum DataType {
    StringType, IntegerType, LongType, DoubleType, BigDecimalType, BooleanType, DateType
}
