package kd.bos.algox;

import java.util.concurrent.TimeUnit;

import kd.bos.algo.Input;
import kd.bos.algox.cluster.ClusterFactory;
import kd.bos.algox.core.DataSourceX;
import kd.bos.algox.core.JobContext;

/**
 * Builds one job: its inputs, steps and outputs, run on commit.
 */
public class JobSession {

    private final JobContext context;

    /**
     * Package-private, so sessions come from AlgoX.createSession.
     */
    JobSession(String name) {
        context = new JobContext(name);
    }

    /** Several inputs are read as one source. */
    public DataSetX fromInput(Input... inputs) {
        // Every node derived from this source shares this context, so its outputs join this job.
        return new DataSourceX(context, inputs);
    }

    public JobContext getContext() {
        return context;
    }

    /** Runs the job's outputs on the cluster and waits; a failure or timeout is an AlgoException. */
    public void commit(long timeout, TimeUnit unit) {
        // toSeconds drops the remainder, so 1500 milliseconds waits 1 second and 999 milliseconds
        // waits 0.
        ClusterFactory.getFactory().getClusterClient().submitJob(context, (int) unit.toSeconds(timeout));
    }
}
