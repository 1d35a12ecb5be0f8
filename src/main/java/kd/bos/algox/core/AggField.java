/*
 * Names one aggregate of an AggregatorDataSetX.
 */
package kd.bos.algox.core;

import java.io.Serializable;

/**
 * A field to aggregate and the function: 0 sum, 1 count, 2 max, 3 min.
 */
public class AggField implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUM = 0;
    public static final int COUNT = 1;
    public static final int MAX = 2;
    public static final int MIN = 3;
    private static final String[] FUNC_NAMES = {"sum", "count", "max", "min"};

    public final String field;
    public final int func;

    public AggField(String field, int func) {
        this.field = field;
        this.func = func;
    }

    public String getFuncName() {
        // FUNC_NAMES is indexed by the code, so the constants must stay 0 to 3 in this order; any
        // other func throws ArrayIndexOutOfBoundsException.
        return FUNC_NAMES[func];
    }
}
