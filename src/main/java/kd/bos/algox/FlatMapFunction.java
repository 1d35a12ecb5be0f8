/*
 * Turns each row into any number of collected rows described by getResultRowMeta.
 */
package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

public interface FlatMapFunction extends Serializable {

    void flatMap(RowX row, CollectorX collector);

    RowMeta getResultRowMeta();
}
