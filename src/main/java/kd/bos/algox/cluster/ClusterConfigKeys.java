package kd.bos.algox.cluster;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.JobManagerOptions;
import org.apache.flink.configuration.RestOptions;

/**
 * The cluster settings: system properties, read where they are used.
 */
public class ClusterConfigKeys {

    /** True starts a master in this JVM. */
    public static final String KEY_MASTER_ENABLE = "algox.master.enable";
    /** True starts a worker in this JVM. */
    public static final String KEY_WORKER_ENABLE = "algox.worker.enable";
    /** The master's address, default localhost; naming it sends this JVM's jobs to that master. */
    public static final String KEY_MASTER_HOST = "algox.master.host";
    /** The master's RPC port, which workers connect to, default 6123. */
    public static final String KEY_MASTER_PORT = "algox.master.port";
    /** The master's REST port, default 8081. */
    public static final String KEY_MASTER_REST_PORT = "algox.master.rest.port";
    /** Where a data channel for a worker in another JVM is written, default the temp dir. */
    public static final String KEY_DATACHANNEL_DIR = "algox.datachannel.dir";

    /** The Flink configuration that puts the master where these settings say. */
    public static Configuration toFlinkConfiguration() {
        // The properties are read on every call, so a property set later applies to the next
        // configuration.
        Configuration configuration = new Configuration();
        // Clients and workers in other JVMs reach the master at this address.
        configuration.set(JobManagerOptions.ADDRESS, System.getProperty(KEY_MASTER_HOST, "localhost"));
        // Integer.getInteger falls back to 6123 when the property is missing or not an integer.
        configuration.set(JobManagerOptions.PORT, Integer.getInteger(KEY_MASTER_PORT, 6123));
        // Flink's REST bind port option is a string, since it also accepts port ranges.
        configuration.set(RestOptions.BIND_PORT, System.getProperty(KEY_MASTER_REST_PORT, "8081"));
        return configuration;
    }
}
