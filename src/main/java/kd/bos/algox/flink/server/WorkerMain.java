/*
 * Process entry point that ignores its arguments, starts a worker, and rethrows any startup
 * exception as an AlgoException that keeps the cause.
 */
package kd.bos.algox.flink.server;

import kd.bos.algo.AlgoException;
import kd.bos.algox.flink.cluster.worker.WorkerStarter;

public class WorkerMain {

    public static void main(String[] args) throws Exception {
        start();
    }
    
    
    public static void start() {
    	try {
			WorkerStarter.startup();
		} catch (Exception e) {
			throw new AlgoException("Start worker failed.", e);
		}
    }

}
