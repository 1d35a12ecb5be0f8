/*
 * A mixin whose default getParallelism always reports 1; implementers still supply setParallelism.
 */
package kd.bos.algox.flink.core.inout;

import org.apache.flink.api.common.io.ParallelismConfigurable;

/**
 * @Description: 标记并行度为1的数据源节点
 */
public interface SingleParallelConfigurable extends ParallelismConfigurable{

    @Override
    default int getParallelism() {
        return 1;
    }
}
