package kd.bos.algox.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a session commits: its name and its outputs, which reach every node they read.
 */
public class JobContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    /**
     * Only sinks are kept. Every node is reached through a sink's chain of sources.
     */
    private final List<DataSinkX> dataSinks = new ArrayList<>();

    public JobContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, which output appends to.
     */
    public List<DataSinkX> getDataSinks() {
        return dataSinks;
    }
}
