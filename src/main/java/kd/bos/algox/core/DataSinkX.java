/*
 * Pairs a plan node with an Output; AbstractDataSetX.output adds it to the context's sink list,
 * which commit submits.
 */
package kd.bos.algox.core;

import java.io.Serializable;

import kd.bos.algo.Output;
import kd.bos.algox.DataSetX;

/**
 * A data set written to an output when the job runs.
 */
public class DataSinkX implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DataSetX source;
    private final Output output;
    /**
     * Captured when the sink is built; core frames are skipped, so it names the line that called
     * output.
     */
    private final String location = AbstractDataSetX.callerLocation();

    public DataSinkX(DataSetX source, Output output) {
        this.source = source;
        this.output = output;
    }

    public DataSetX getSource() {
        return source;
    }

    public Output getOutput() {
        return output;
    }

    public String getLocation() {
        return location;
    }
}
