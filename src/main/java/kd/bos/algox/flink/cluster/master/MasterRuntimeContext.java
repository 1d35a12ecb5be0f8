/*
 * Process-wide holder that MasterStarter fills and other code reads. The fields are
 * package-private so only this package writes them, and volatile so reads on other threads see the
 * writes. Before startup, isEnable is false and both getters return null.
 */
package kd.bos.algox.flink.cluster.master;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.runtime.dispatcher.DispatcherGateway;

/**
 * The master that this JVM runs, once MasterStarter has started it.
 */
public class MasterRuntimeContext {

    /**
     * MasterStarter sets this last, after the gateway and the configuration, so a reader that sees
     * true also sees both set.
     */
    static volatile boolean enable;
    static volatile DispatcherGateway dispatcherGateway;
    static volatile Configuration configuration;

    public static boolean isEnable() {
        return enable;
    }

    public static DispatcherGateway getDispatcherGateway() {
        return dispatcherGateway;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }
}
