package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

/**
 * Serializable so it can travel with the job's plan.
 */
public interface MapPartitionFunction extends Serializable {

    /**
     * Gets a partition's rows at once and emits any number of rows.
     */
    void map(Iterable<RowX> rows, CollectorX collector);

    RowMeta getResultRowMeta();
}
