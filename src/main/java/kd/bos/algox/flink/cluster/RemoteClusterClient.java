/*
 * Sends each job to the master over RPC. The consumer is looked up again on every submit, and the
 * timeout is passed on unchanged.
 */
package kd.bos.algox.flink.cluster;

import kd.bos.algox.cluster.ClusterClient;
import kd.bos.algox.core.JobContext;
import kd.bos.algox.flink.rpc.MasterRpcService;
import kd.bos.service.register.ServiceRegister;

/**
 * Runs jobs on the master, through the MasterRpcService consumer that AlgoXService registers.
 */
public class RemoteClusterClient implements ClusterClient {

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public Object submitJob(JobContext context, int timeoutSeconds) {
        MasterRpcService master = ServiceRegister.getConsumer("MasterRpcService");
        return master.submitJob(context, timeoutSeconds);
    }
}
