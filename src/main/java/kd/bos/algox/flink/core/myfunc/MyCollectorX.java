package kd.bos.algox.flink.core.myfunc;

import kd.bos.algox.CollectorX;
import kd.bos.algox.RowX;

import org.apache.flink.util.Collector;

/**
 * Hands the rows a function emits on to Flink's collector.
 */
public class MyCollectorX implements CollectorX {

    private final Collector<RowX> collector;

    public MyCollectorX(Collector<RowX> collector) {
        this.collector = collector;
    }

    @Override
    public void collect(RowX row) {
        // Passes the same RowX object on.
        collector.collect(row);
    }
}
