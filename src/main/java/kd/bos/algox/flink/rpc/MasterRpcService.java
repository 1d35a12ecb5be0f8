/*
 * Remote master calls: submit a job with a timeout in seconds, get a job's detail by id, read the
 * master configuration.
 */
package kd.bos.algox.flink.rpc;

import kd.bos.algox.jobman.JobDetail;

import org.apache.flink.configuration.Configuration;

public interface MasterRpcService {

	Object submitJob(Object job,int timeoutSeconds);
	
	JobDetail getJobDetail(Object jobId);
	
	Configuration getMasterConfiguration();
	
}
