/*
 * Serves master RPC calls by delegating to ClusterClientMan with the dispatcher gateway and
 * configuration held in MasterRuntimeContext. Job detail lookups are refused while the master is
 * disabled.
 */
package kd.bos.algox.flink.rpc;

import kd.bos.algo.AlgoException;
import kd.bos.algox.core.JobContext;
import kd.bos.algox.flink.cluster.ClusterClientMan;
import kd.bos.algox.flink.cluster.master.MasterRuntimeContext;
import kd.bos.algox.flink.utils.ObjectSerde;
import kd.bos.algox.jobman.JobDetail;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.runtime.dispatcher.DispatcherGateway;
import org.apache.flink.runtime.jobgraph.JobGraph;

public class MasterRpcServiceImpl implements MasterRpcService{

	@Override
	public JobDetail getJobDetail(Object jobId) {
		// Fails fast with an AlgoException when the master runtime is not enabled, before the
		// dispatcher is read.
		if(!MasterRuntimeContext.isEnable()) {
			throw new AlgoException("Algox master is disabled.");
		}
		DispatcherGateway dispatcher = MasterRuntimeContext.getDispatcherGateway();
		return ClusterClientMan.getJobDetail(jobId, dispatcher);
	}

	@Override
	public Configuration getMasterConfiguration() {
		return MasterRuntimeContext.getConfiguration();
	}

	@Override
	public Object submitJob(Object job,int timeoutSeconds) {
		
		Configuration configuration = MasterRuntimeContext.getConfiguration();
		DispatcherGateway dispatcher = MasterRuntimeContext.getDispatcherGateway();
		
		// Three job forms are accepted: serialized bytes, which are deserialized into a JobGraph
		// first; a JobGraph, submitted as is; or a JobContext, submitted with the extra flag
		// false.
		if(job instanceof byte[]) {
			JobGraph jobGraph = (JobGraph)ObjectSerde.fromBytes((byte[])job);
			return ClusterClientMan.submitJob(jobGraph, configuration, dispatcher,timeoutSeconds);
		}else if(job instanceof JobGraph) {
			return ClusterClientMan.submitJob((JobGraph)job, configuration, dispatcher,timeoutSeconds);
		}else if(job instanceof JobContext) {
			return ClusterClientMan.submitJob((JobContext)job, configuration, dispatcher,timeoutSeconds,false);
		}else {
			// Any other type ends here; a null job also falls through to this branch, where
			// job.getClass() throws NullPointerException.
			throw new AlgoException("Not support job type:"+job.getClass());
		}
	}

}
