/*
 * Runs an inner MapPartitionFunction over a whole partition at once and hands it Flink's collector
 * wrapped in MyCollectorX. The output row type comes from the inner function's own result RowMeta.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.MapPartitionFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.RichMapPartitionFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.util.Collector;

public class MyMapPartitionFunction extends RichMapPartitionFunction<RowX, RowX>
        implements ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;
    private MapPartitionFunction innerFunc;
    private RowXTypeInfo typeInfo;

    public MyMapPartitionFunction(MapPartitionFunction innerFunc) {
        this.innerFunc = innerFunc;
        // The result schema is read here, while the operator is built, so the inner function must
        // already know its output RowMeta at construction.
        this.typeInfo = TypeUtil.toRowXType(innerFunc.getResultRowMeta());
    }

    @Override
    public TypeInformation<RowX> getProducedType() {
        return typeInfo;
    }

    @Override
    public void mapPartition(Iterable<RowX> values, Collector<RowX> out) throws Exception {
        // Cleared once per partition, not per row, since the inner function consumes the whole
        // iterable in a single call.
        try {
            innerFunc.map(values, new MyCollectorX(out));
        } finally {
            ThreadContext.clear();
        }
    }
}
