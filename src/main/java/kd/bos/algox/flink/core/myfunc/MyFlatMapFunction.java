/*
 * Adapts a FlatMapFunction to Flink. Each row goes to the inner function together with Flink's
 * collector wrapped in MyCollectorX, so the inner function can emit zero or more rows. The output
 * type comes from the inner function's result row meta. ThreadContext is cleared after each row.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.FlatMapFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichFlatMapFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.util.Collector;

public class MyFlatMapFunction extends RichFlatMapFunction<RowX,RowX> implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;

    private FlatMapFunction innerFunc;
    private RowXTypeInfo typeInfo;

    public MyFlatMapFunction(FlatMapFunction innerFunc) {
        this.innerFunc = innerFunc;
        // Output type is taken from the inner function's declared result meta, not from the input.
        typeInfo = TypeUtil.toRowXType(innerFunc.getResultRowMeta());
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public void flatMap(RowX row, Collector<RowX> collector) throws Exception {
        try {
            // A new collector wrapper is made for each input row.
            innerFunc.flatMap(row, new MyCollectorX(collector));
        } finally {
            // In a finally block, so thread-bound state is cleared even if the inner flatMap
            // throws.
            ThreadContext.clear();
        }
    }
}
