package kd.bos.algox.cluster;

import kd.bos.algox.core.JobContext;

/**
 * Runs committed jobs: on the in-process cluster, or on the master.
 */
public interface ClusterClient {

    /**
     * True when jobs run on the in-process cluster.
     */
    boolean isLocal();

    /** Runs the job and waits up to the timeout; returns its job id. */
    Object submitJob(JobContext context, int timeoutSeconds);
}
