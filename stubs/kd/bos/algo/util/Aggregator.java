// Stand-in for the algo library's Aggregator: sum, count, max and min over a group's values.
package kd.bos.algo.util;

import java.math.BigDecimal;

import kd.bos.algo.AlgoException;

public abstract class Aggregator {

    public static Aggregator getAggregator(String funcName) {
        switch (funcName) {
            case "sum":
                return new Aggregator() {
                    @Override
                    public Object appendValue(Object acc, Object value) {
                        return value == null ? acc : acc == null ? value : add((Number) acc, (Number) value);
                    }
                };
            case "count":
                return new Aggregator() {
                    @Override
                    public Object appendValue(Object acc, Object value) {
                        long count = acc == null ? 0L : (Long) acc;
                        return value == null ? count : count + 1;
                    }

                    @Override
                    public Object getValue(Object acc) {
                        return acc == null ? 0L : acc;
                    }
                };
            case "max":
            case "min":
                int sign = "max".equals(funcName) ? 1 : -1;
                return new Aggregator() {
                    @Override
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public Object appendValue(Object acc, Object value) {
                        if (value == null || acc == null) {
                            return acc == null ? value : acc;
                        }
                        return sign * ((Comparable) value).compareTo(acc) > 0 ? value : acc;
                    }
                };
            default:
                throw new AlgoException("Unknown aggregation: " + funcName);
        }
    }

    public abstract Object appendValue(Object acc, Object value);

    public Object getValue(Object acc) {
        return acc;
    }

    /** Keeps the field's own type, since a combined row goes back into the reduce as an input row. */
    private static Object add(Number a, Number b) {
        if (a instanceof Integer) {
            return a.intValue() + b.intValue();
        }
        if (a instanceof Long) {
            return a.longValue() + b.longValue();
        }
        if (a instanceof BigDecimal) {
            return ((BigDecimal) a).add(new BigDecimal(b.toString()));
        }
        return a.doubleValue() + b.doubleValue();
    }
}
