/*
 * Process entry point that ignores its arguments and starts the master through
 * MasterStarter.startup.
 */
package kd.bos.algox.flink.server;

import kd.bos.algox.flink.cluster.master.MasterStarter;

public class MasterMain {

    public static void main(String[] args) throws Exception {
        start();
    }
    
   
    public static void start() {
    	MasterStarter.startup();
    }

}
