package org.apache.flink.runtime.hack.io.network;

import kd.bos.algox.cluster.ClusterConfigKeys;
import kd.bos.algox.flink.cluster.master.MasterRuntimeContext;

/**
 * Whether this JVM runs its jobs on the in-process cluster: it runs or enables no master, enables
 * no worker and names no master.
 */
public class LocalMode {

    public static boolean isLocal() {
        // Properties are read on every call, and unset boolean properties count as false. All four
        // checks must hold.
        return !Boolean.getBoolean(ClusterConfigKeys.KEY_MASTER_ENABLE)
                && !Boolean.getBoolean(ClusterConfigKeys.KEY_WORKER_ENABLE)
                && System.getProperty(ClusterConfigKeys.KEY_MASTER_HOST) == null
                && !MasterRuntimeContext.isEnable();
    }
}
