// Stand-in for the platform's ORM: queries run for real on a JDBC database (H2 by default).
package kd.bos.orm;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.AlgoException;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;

public class ORM {

    private static final String URL = System.getProperty("kd.bos.orm.url",
            "jdbc:h2:mem:algox;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");

    public static ORM create() {
        return new ORM();
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        int n = filters == null ? 0 : filters.length;
        StringBuilder sql = new StringBuilder("select " + selectFields + " from " + entityName);
        for (int i = 0; i < n; i++) {
            sql.append(i == 0 ? " where " : " and ").append(filters[i].getProperty())
                    .append(' ').append(filters[i].getCp()).append(" ?");
        }
        try (Connection conn = DriverManager.getConnection(URL);
                PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            for (int i = 0; i < n; i++) {
                ps.setObject(i + 1, filters[i].getValue());
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            int count = md.getColumnCount();
            String[] names = new String[count];
            DataType[] types = new DataType[count];
            for (int c = 0; c < count; c++) {
                names[c] = md.getColumnLabel(c + 1);
                types[c] = type(md.getColumnType(c + 1));
            }
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] values = new Object[count];
                for (int c = 0; c < count; c++) {
                    values[c] = value(rs, c + 1, types[c]);
                }
                rows.add(values);
            }
            return new Rows(new RowMeta(names, types), rows);
        } catch (SQLException e) {
            throw new AlgoException("ORM query failed: " + sql, e);
        }
    }

    private static DataType type(int sqlType) {
        return switch (sqlType) {
            case Types.INTEGER, Types.SMALLINT, Types.TINYINT -> DataType.IntegerType;
            case Types.BIGINT -> DataType.LongType;
            case Types.DOUBLE, Types.FLOAT, Types.REAL -> DataType.DoubleType;
            case Types.DECIMAL, Types.NUMERIC -> DataType.BigDecimalType;
            case Types.BOOLEAN, Types.BIT -> DataType.BooleanType;
            case Types.DATE, Types.TIMESTAMP -> DataType.DateType;
            default -> DataType.StringType;
        };
    }

    // Normalized so a value's class always matches its field's type (H2 gives Short, Float, ...).
    private static Object value(ResultSet rs, int column, DataType type) throws SQLException {
        if (type == DataType.StringType) {
            return rs.getString(column);
        }
        Object v = rs.getObject(column);
        if (v == null) {
            return null;
        }
        return switch (type) {
            case IntegerType -> ((Number) v).intValue();
            case LongType -> ((Number) v).longValue();
            case DoubleType -> ((Number) v).doubleValue();
            default -> v;
        };
    }

    static class Rows implements DataSet, Serializable {

        private static final long serialVersionUID = 1L;

        private final RowMeta rowMeta;
        private final List<Object[]> rows;
        private int index;

        Rows(RowMeta rowMeta, List<Object[]> rows) {
            this.rowMeta = rowMeta;
            this.rows = rows;
        }

        public boolean hasNext() {
            return index < rows.size();
        }

        public Row next() {
            Object[] values = rows.get(index++);
            return i -> values[i];
        }

        public void close() {
        }

        public RowMeta getRowMeta() {
            return rowMeta;
        }
    }
}
