/*
 * Runs each job on a single in-process MiniCluster held in a static field. The synchronized
 * cluster() creates it lazily, so concurrent first submits start only one. The cluster has one
 * task manager with as many slots as there are processors, and jobs default to that parallelism.
 * Submission hands the cluster's configuration and dispatcher to ClusterClientMan and waits for
 * the job result. Nothing shown stops the cluster once it has started.
 */
package kd.bos.algox.flink.cluster;

import kd.bos.algo.AlgoException;
import kd.bos.algox.cluster.ClusterClient;
import kd.bos.algox.core.JobContext;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.CoreOptions;
import org.apache.flink.configuration.RestOptions;
import org.apache.flink.runtime.dispatcher.DispatcherGateway;
import org.apache.flink.runtime.minicluster.MiniCluster;
import org.apache.flink.runtime.minicluster.MiniClusterConfiguration;

/**
 * Runs jobs on an in-process Flink cluster, started with the first job and kept for the next.
 */
public class LocalClusterClient implements ClusterClient {

    /**
     * Set only after a successful start. If start fails, the field stays null and the next submit
     * tries again.
     */
    private static LocalCluster cluster;

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public Object submitJob(JobContext context, int timeoutSeconds) {
        LocalCluster local = cluster();
        // detached is false, so this returns only after the job finishes, or throws when it fails.
        return ClusterClientMan.submitJob(context, local.configuration, local.dispatcher(), timeoutSeconds, false);
    }

    private static synchronized LocalCluster cluster() {
        if (cluster == null) {
            Configuration configuration = new Configuration();
            // Slots and default parallelism are equal. For example, 8 processors give one task
            // manager with 8 slots, and jobs run 8 wide.
            int slots = Runtime.getRuntime().availableProcessors();
            configuration.set(CoreOptions.DEFAULT_PARALLELISM, slots);
            // A free REST port, so the cluster starts beside a master or another local JVM.
            configuration.set(RestOptions.BIND_PORT, "0");
            LocalCluster local = new LocalCluster(configuration, slots);
            try {
                local.start();
            } catch (Exception e) {
                throw new AlgoException("Start local cluster failed.", e);
            }
            cluster = local;
        }
        return cluster;
    }

    /** A MiniCluster that hands out its dispatcher, which MiniCluster keeps protected. */
    private static class LocalCluster extends MiniCluster {

        private final Configuration configuration;

        LocalCluster(Configuration configuration, int slots) {
            super(new MiniClusterConfiguration.Builder().setConfiguration(configuration).setNumTaskManagers(1)
                    .setNumSlotsPerTaskManager(slots).build());
            this.configuration = configuration;
        }

        DispatcherGateway dispatcher() {
            try {
                // Blocks with no timeout until the MiniCluster's dispatcher future completes.
                return getDispatcherGatewayFuture().get();
            } catch (Exception e) {
                throw new AlgoException("Local cluster has no dispatcher.", e);
            }
        }
    }
}
