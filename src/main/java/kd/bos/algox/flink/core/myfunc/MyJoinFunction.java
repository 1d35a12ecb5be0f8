/*
 * Adapts a JoinFunction to Flink. Each matched pair goes to the inner function, whose row is
 * returned as the join result. Output type comes from the inner function's result row meta.
 * ThreadContext is cleared after every pair.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.JoinFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichJoinFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;

public class MyJoinFunction extends RichJoinFunction<RowX,RowX,RowX> implements ResultTypeQueryable<RowX> {


    private static final long serialVersionUID = 1L;

    private JoinFunction innerFunc;
    private RowXTypeInfo typeInfo;

    public MyJoinFunction(JoinFunction innerFunc) {
        this.innerFunc = innerFunc;
        // Type info comes from the inner function's result meta, not from either input side.
        typeInfo = TypeUtil.toRowXType(innerFunc.getResultRowMeta());
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public RowX join(RowX row1, RowX row2) throws Exception {
        try {
            // The inner function's returned row is passed straight back to Flink.
            return innerFunc.join(row1, row2);
        } finally {
            // In a finally block, so the context is reset even when join throws.
            ThreadContext.clear();
        }
    }
}
