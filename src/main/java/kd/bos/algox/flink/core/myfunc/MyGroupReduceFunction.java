/*
 * Adapts a GroupReduceFunction to Flink's group reduce. Each group goes to the inner function, and
 * the collector is wrapped in MyCollectorXWithConvert when the inner function asks for row
 * conversion, or in MyCollectorX otherwise. ThreadContext is cleared after each group.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichGroupReduceFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.util.Collector;

public class MyGroupReduceFunction extends RichGroupReduceFunction<RowX,RowX> implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;

    public MyGroupReduceFunction(RowMeta rowMeta,GroupReduceFunction innerFunc) {
        this.rowMeta = rowMeta;
        this.innerFunc = innerFunc;
        typeInfo = TypeUtil.toRowXType(rowMeta);
        // The inner function's needConvertRow is read once here, so later changes to it are not
        // seen.
        needConvert = innerFunc.needConvertRow();
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public void reduce(Iterable<RowX> iter,
                       Collector<RowX> collector) throws Exception {

        try {
            // The row meta is needed only by the converting collector.
            innerFunc.reduce(iter,
                    needConvert ? new MyCollectorXWithConvert(rowMeta,collector) : new MyCollectorX(collector));
        } finally {
            // In a finally block, so thread-bound state is reset even when reduce throws.
            ThreadContext.clear();
        }

    }

    private GroupReduceFunction innerFunc;
    private RowXTypeInfo typeInfo;
    private RowMeta rowMeta;
    private boolean needConvert;
}
