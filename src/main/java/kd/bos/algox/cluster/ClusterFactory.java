/*
 * One shared factory; each getClusterClient call builds a new client, the in-process one when
 * LocalMode reports local, else the remote one.
 */
package kd.bos.algox.cluster;

import kd.bos.algox.flink.cluster.LocalClusterClient;
import kd.bos.algox.flink.cluster.RemoteClusterClient;

import org.apache.flink.runtime.hack.io.network.LocalMode;

/**
 * Gives the cluster client that this JVM's settings call for.
 */
public class ClusterFactory {

    private static final ClusterFactory FACTORY = new ClusterFactory();

    public static ClusterFactory getFactory() {
        return FACTORY;
    }

    public ClusterClient getClusterClient() {
        return LocalMode.isLocal() ? new LocalClusterClient() : new RemoteClusterClient();
    }
}
