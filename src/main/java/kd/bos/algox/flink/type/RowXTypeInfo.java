/*
 * Keeps a RowTypeInfo over the same field types and delegates to it. The serializer and
 * comparators built here wrap Row's, turning each RowX into a new Row on the way in and back into
 * a new RowX on the way out. Field names and name lookups come from that RowTypeInfo, so they are
 * its defaults, such as f0 and f1. Copying between views and comparing serialized records skip
 * conversion and go straight to the Row code, since RowX records are written as Row bytes.
 */
package kd.bos.algox.flink.type;

import java.io.IOException;

import kd.bos.algox.RowX;

import org.apache.flink.api.common.ExecutionConfig;
import org.apache.flink.api.common.serialization.SerializerConfig;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.common.typeutils.TypeComparator;
import org.apache.flink.api.common.typeutils.TypeSerializer;
import org.apache.flink.api.common.typeutils.TypeSerializerSnapshot;
import org.apache.flink.api.java.typeutils.RowTypeInfo;
import org.apache.flink.api.java.typeutils.TupleTypeInfoBase;
import org.apache.flink.core.memory.DataInputView;
import org.apache.flink.core.memory.DataOutputView;
import org.apache.flink.core.memory.MemorySegment;
import org.apache.flink.types.Row;

/**
 * The Flink type of RowX: a tuple-like composite, so positional keys work, whose serializer and
 * comparators are Flink's null-aware ones for Row, with RowX converted at the edges.
 */
public class RowXTypeInfo extends TupleTypeInfoBase<RowX> {

    private static final long serialVersionUID = 1L;

    /**
     * Built from the same types as the tuple base, so its arity and field positions match getArity
     * and getTypeAt.
     */
    private final RowTypeInfo rowType;

    public RowXTypeInfo(TypeInformation<?>... types) {
        super(RowX.class, types);
        rowType = new RowTypeInfo(types);
    }

    @Override
    public TypeSerializer<RowX> createSerializer(SerializerConfig config) {
        // The arity is passed so createInstance can size an empty RowX without a Row at hand.
        return new RowXSerializer(rowType.createSerializer(config), getArity());
    }

    @Override
    public TypeSerializer<RowX> createSerializer(ExecutionConfig config) {
        // Forwards the config's SerializerConfig, so both overloads give the same serializer.
        return createSerializer(config.getSerializerConfig());
    }

    @Override
    public TypeComparator<RowX> createComparator(int[] logicalKeyFields, boolean[] orders,
            int logicalFieldOffset, ExecutionConfig config) {
        // Key fields, orders and offset go unchanged to RowTypeInfo, so key positions mean the
        // same in both types. For example, keys {1} ascending compare field 1 of each row.
        return new RowXComparator(rowType.createComparator(logicalKeyFields, orders, logicalFieldOffset, config));
    }

    /** Unused: createComparator hands on to RowTypeInfo. */
    @Override
    protected TypeComparatorBuilder<RowX> createTypeComparatorBuilder() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getFieldNames() {
        return rowType.getFieldNames();
    }

    @Override
    public int getFieldIndex(String fieldName) {
        return rowType.getFieldIndex(fieldName);
    }

    static Row toRow(RowX row) {
        // Row.of copies each value into a new Row of the same arity, so later changes to that
        // Row's fields leave the RowX alone.
        return Row.of(row.values());
    }

    static RowX toRowX(Row row) {
        // Sizes the RowX from the Row's arity and copies the fields by position. The Row's kind is
        // not carried over.
        RowX result = new RowX(row.getArity());
        for (int i = 0; i < result.size(); i++) {
            result.set(i, row.getField(i));
        }
        return result;
    }

    static class RowXSerializer extends TypeSerializer<RowX> {

        private static final long serialVersionUID = 1L;

        private final TypeSerializer<Row> inner;
        /**
         * Kept for createInstance and for duplicates, which must build rows of the same width.
         */
        private final int arity;

        RowXSerializer(TypeSerializer<Row> inner, int arity) {
            this.inner = inner;
            this.arity = arity;
        }

        @Override
        public boolean isImmutableType() {
            // RowX is mutable, so Flink must copy records rather than share them.
            return false;
        }

        @Override
        public TypeSerializer<RowX> duplicate() {
            return new RowXSerializer(inner.duplicate(), arity);
        }

        @Override
        public RowX createInstance() {
            return new RowX(arity);
        }

        @Override
        public RowX copy(RowX from) {
            // Converts to a Row, deep-copies it through the inner serializer and converts back, so
            // one copy builds three objects.
            return toRowX(inner.copy(toRow(from)));
        }

        @Override
        public RowX copy(RowX from, RowX reuse) {
            // Ignores reuse and returns a fresh RowX, so callers must use the return value.
            return copy(from);
        }

        @Override
        public int getLength() {
            // -1 tells Flink that records have variable length.
            return -1;
        }

        @Override
        public void serialize(RowX record, DataOutputView target) throws IOException {
            inner.serialize(toRow(record), target);
        }

        @Override
        public RowX deserialize(DataInputView source) throws IOException {
            return toRowX(inner.deserialize(source));
        }

        @Override
        public RowX deserialize(RowX reuse, DataInputView source) throws IOException {
            // As with copy, reuse is not filled, and the result is always a new RowX.
            return deserialize(source);
        }

        @Override
        public void copy(DataInputView source, DataOutputView target) throws IOException {
            // Copies the serialized bytes through the Row serializer, since RowX records are
            // stored as Row bytes. No RowX is built.
            inner.copy(source, target);
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hash follow the inner serializer alone; arity is not compared.
            return obj instanceof RowXSerializer && inner.equals(((RowXSerializer) obj).inner);
        }

        @Override
        public int hashCode() {
            return inner.hashCode();
        }

        /** Batch jobs keep no state to restore, so nothing asks for a snapshot. */
        @Override
        public TypeSerializerSnapshot<RowX> snapshotConfiguration() {
            throw new UnsupportedOperationException();
        }
    }

    static class RowXComparator extends TypeComparator<RowX> {

        private static final long serialVersionUID = 1L;

        private final TypeComparator<Row> inner;

        RowXComparator(TypeComparator<Row> inner) {
            this.inner = inner;
        }

        @Override
        public int hash(RowX record) {
            // Hashes the converted Row, so records that the Row comparator calls equal get the
            // same hash.
            return inner.hash(toRow(record));
        }

        @Override
        public void setReference(RowX toCompare) {
            // Stores a converted copy of the reference inside the inner comparator.
            // equalToReference and compareToReference work on that stored Row.
            inner.setReference(toRow(toCompare));
        }

        @Override
        public boolean equalToReference(RowX candidate) {
            return inner.equalToReference(toRow(candidate));
        }

        @Override
        public int compareToReference(TypeComparator<RowX> referencedComparator) {
            // The other comparator must also be a RowXComparator, because its inner is read to
            // reach its stored reference. A plain Row comparator here throws ClassCastException.
            return inner.compareToReference(((RowXComparator) referencedComparator).inner);
        }

        @Override
        public int compare(RowX first, RowX second) {
            return inner.compare(toRow(first), toRow(second));
        }

        @Override
        public int compareSerialized(DataInputView firstSource, DataInputView secondSource) throws IOException {
            // Compares serialized Row bytes directly, which is valid because RowXSerializer writes
            // records through the same inner Row serializer.
            return inner.compareSerialized(firstSource, secondSource);
        }

        @Override
        public boolean supportsNormalizedKey() {
            return inner.supportsNormalizedKey();
        }

        @Override
        public boolean supportsSerializationWithKeyNormalization() {
            // Returning false means Flink keeps full records beside normalized keys and does not
            // need the two methods below, which throw.
            return false;
        }

        @Override
        public int getNormalizeKeyLen() {
            return inner.getNormalizeKeyLen();
        }

        @Override
        public boolean isNormalizedKeyPrefixOnly(int keyBytes) {
            return inner.isNormalizedKeyPrefixOnly(keyBytes);
        }

        @Override
        public void putNormalizedKey(RowX record, MemorySegment target, int offset, int numBytes) {
            // Writes the converted Row's normalized key bytes, so ordering by these bytes follows
            // the inner comparator's order.
            inner.putNormalizedKey(toRow(record), target, offset, numBytes);
        }

        @Override
        public void writeWithKeyNormalization(RowX record, DataOutputView target) {
            throw new UnsupportedOperationException();
        }

        @Override
        public RowX readWithKeyDenormalization(RowX reuse, DataInputView source) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean invertNormalizedKey() {
            return inner.invertNormalizedKey();
        }

        @Override
        public TypeComparator<RowX> duplicate() {
            return new RowXComparator(inner.duplicate());
        }

        @Override
        public int extractKeys(Object record, Object[] target, int index) {
            // Flink passes the record as Object; it is cast to RowX and converted so the inner
            // comparator reads keys by position.
            return inner.extractKeys(toRow((RowX) record), target, index);
        }

        @SuppressWarnings("rawtypes")
        @Override
        public TypeComparator[] getFlatComparators() {
            // Returns the inner comparator's per-field comparators. These work on extracted key
            // values, not on whole records.
            return inner.getFlatComparators();
        }
    }
}
