/*
 * Adapts a pairwise ReduceFunction to Flink. Flink feeds each result back as an input to later
 * reduce calls, so the given RowMeta should describe the same row shape as the incoming rows.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.ReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichReduceFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;

public class MyReduceFunction extends RichReduceFunction<RowX>
        implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;
    private ReduceFunction innerFunc;
    private RowXTypeInfo typeInfo;

    public MyReduceFunction(RowMeta rowMeta, ReduceFunction innerFunc) {
        this.innerFunc = innerFunc;
        this.typeInfo = TypeUtil.toRowXType(rowMeta);
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public RowX reduce(RowX row1, RowX row2) throws Exception {
        // ThreadContext is cleared after every pairwise call, including when the inner reduce
        // throws.
        try {
            return innerFunc.reduce(row1, row2);
        } finally {
            ThreadContext.clear();
        }
    }
}
