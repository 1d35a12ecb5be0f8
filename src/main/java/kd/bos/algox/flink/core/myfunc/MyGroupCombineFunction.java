/*
 * Adapts a GroupCombineFunction to Flink's group combine. Each partial group goes to the inner
 * function with Flink's collector wrapped in MyCollectorX. ThreadContext is cleared after each
 * group. Output type info comes from the given row meta.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.GroupCombineFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichGroupCombineFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.util.Collector;

public class MyGroupCombineFunction extends RichGroupCombineFunction<RowX,RowX> implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;

    private GroupCombineFunction innerFunc;
    private RowXTypeInfo typeInfo;

    public MyGroupCombineFunction(RowMeta rowMeta, GroupCombineFunction innerFunc) {
        this.innerFunc = innerFunc;
        typeInfo = TypeUtil.toRowXType(rowMeta);
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public void combine(Iterable<RowX> iter,
                        Collector<RowX> collector) throws Exception {
        try {
            // Passes the group iterator through unchanged, and the inner function emits through a
            // new wrapper made for each group.
            innerFunc.combine(iter, new MyCollectorX(collector));
        } finally {
            // In a finally block, so the context is reset even when combine throws.
            ThreadContext.clear();
        }
    }
}
