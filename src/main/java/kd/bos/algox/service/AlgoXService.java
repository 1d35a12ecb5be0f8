/*
 * Lifecycle service that registers the MasterRpcService consumer, starts a master and/or worker
 * when the matching system properties are true, and then runs a small warm-up job on the remote or
 * local cluster.
 */
package kd.bos.algox.service;

import kd.bos.algox.cluster.ClusterConfigKeys;
import kd.bos.framework.lifecycle.Service;
import kd.bos.service.register.ServiceRegister;

public class AlgoXService implements Service {

    private boolean started =false ;
    @Override
    public String getName() {
        return  "AlgoX";
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void start() {
        start0() ;
        // Set only after start0 returns, so a failure during startup leaves isStarted false.
        this.started =true;
    }

    @Override
    public void stop() {

    }

    private void start0(){
        ServiceRegister.registerConsumer("MasterRpcService","interface=kd.bos.algox.flink.rpc.MasterRpcService");

        boolean remote = false;
        
        // Boolean.getBoolean is true only when the named system property exists and equals "true",
        // ignoring case; an unset property counts as false.
        if (Boolean.getBoolean(ClusterConfigKeys.KEY_MASTER_ENABLE)) {
            new MasterService().start();
            remote = true;
		}
        
		if (Boolean.getBoolean(ClusterConfigKeys.KEY_WORKER_ENABLE)) {
            new WorkerService().start();
            remote = true;
		}
		// A remote warm-up runs if either role was started; otherwise the local one runs.
		if(remote) {
			RemoteClusterStart.start();
		}else {
			LocalClusterStart.start();
		}
	
        
    }
}
