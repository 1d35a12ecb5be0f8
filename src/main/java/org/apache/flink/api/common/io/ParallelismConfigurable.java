package org.apache.flink.api.common.io;

/**
 * A node that fixes its own parallelism.
 */
public interface ParallelismConfigurable {

    /**
     * The parallelism this node fixes for itself.
     */
    int getParallelism();
}
