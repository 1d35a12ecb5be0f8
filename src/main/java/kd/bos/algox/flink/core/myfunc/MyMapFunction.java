/*
 * Adapts a row-level MapFunction to a Flink map operator, passing each row to the inner function
 * unchanged and declaring the output row type from the given RowMeta.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichMapFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;

public class MyMapFunction extends RichMapFunction<RowX, RowX>
        implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;
    private MapFunction innerFunc;
    private RowXTypeInfo typeInfo;

    public MyMapFunction(RowMeta rowMeta, MapFunction innerFunc) {
        this.innerFunc = innerFunc;
        this.typeInfo = TypeUtil.toRowXType(rowMeta);
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public RowX map(RowX value) throws Exception {
        // ThreadContext is cleared after every row, whether the inner map returns or throws, so
        // anything the inner function left there is dropped before the next row on this task
        // thread.
        try {
            return innerFunc.map(value);
        } finally {
            ThreadContext.clear();
        }
    }
}
