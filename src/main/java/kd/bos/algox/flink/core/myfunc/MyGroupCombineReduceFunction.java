/*
 * Adapts a GroupCombineReduceFunction to Flink. Flink calls combine on partial groups and reduce
 * on the final groups, and both go to the inner function. Only reduce may wrap the collector in
 * MyCollectorXWithConvert, using the row meta; combine always uses a plain MyCollectorX.
 * ThreadContext is cleared after every call.
 */
package kd.bos.algox.flink.core.myfunc;

import kd.bos.algo.RowMeta;
import kd.bos.algo.env.ThreadContext;
import kd.bos.algox.GroupCombineReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.algox.flink.type.RowXTypeInfo;
import kd.bos.algox.flink.type.TypeUtil;

import org.apache.flink.api.common.functions.GroupCombineFunction;
import org.apache.flink.api.common.functions.RichGroupReduceFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.util.Collector;

public class MyGroupCombineReduceFunction extends RichGroupReduceFunction<RowX,RowX>
        implements GroupCombineFunction<RowX,RowX>, ResultTypeQueryable<RowX> {

    private static final long serialVersionUID = 1L;


    public MyGroupCombineReduceFunction(RowMeta rowMeta, GroupCombineReduceFunction innerFunc) {
        this.rowMeta = rowMeta;
        this.innerFunc = innerFunc;
        typeInfo = TypeUtil.toRowXType(rowMeta);
        // The inner function's needConvertRow is read once here and fixed for the life of this
        // instance.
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
            // With needConvert set, reduce output goes through MyCollectorXWithConvert with the
            // row meta; otherwise it goes through a plain MyCollectorX.
            innerFunc.reduce(iter,
                    needConvert ? new MyCollectorXWithConvert(rowMeta,collector) : new MyCollectorX(collector));
        } finally {
            ThreadContext.clear();
        }
    }

    @Override
    public void combine(Iterable<RowX> iter,
                        Collector<RowX> collector) throws Exception {
        try {
            // Combine output always uses the plain wrapper, so any conversion happens only at the
            // reduce stage.
            innerFunc.combine(iter, new MyCollectorX(collector));
        } finally {
            ThreadContext.clear();
        }
    }



    /**
     * Declared after the methods, but all four are set in the constructor.
     */
    private GroupCombineReduceFunction innerFunc;
    private RowXTypeInfo typeInfo;
    private RowMeta rowMeta;
    private boolean needConvert;
}
