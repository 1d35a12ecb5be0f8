/*
 * Adapts a FilterFunction to Flink's filter. Each row goes to the inner predicate, and
 * ThreadContext is cleared after every call, whether the predicate returns or throws. Type info
 * comes from the given row meta.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.FilterFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichFilterFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;

public class MyFilterFunction extends RichFilterFunction<RowX> implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID=1L;

    private FilterFunction innerFunc;
    private RowXTypeInfo   typeInfo;

    public MyFilterFunction(RowMeta rowMeta, FilterFunction innerFunc) {
        this.innerFunc = innerFunc;
        typeInfo = TypeUtil.toRowXType(rowMeta);
    }

    @Override
    public boolean filter(RowX row) throws Exception {

        try {
            // The predicate's answer decides whether Flink keeps the row.
            return innerFunc.test(row);
        } finally {
            // In a finally block, so thread-bound state is reset before the next record on this
            // worker thread even after an exception.
            ThreadContext.clear();
        }

    }


    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }
}
