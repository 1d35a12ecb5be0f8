package kd.bos.algox.service;

import kd.bos.algox.flink.rpc.MasterRpcServiceImpl;
import kd.bos.algox.flink.server.MasterMain;
import kd.bos.service.register.ServiceRegister;

/**
 * Starts the master in this JVM and serves its RPC to clients.
 */
public class MasterService {

    public void start() {
        MasterMain.start();
        ServiceRegister.registerProvider("MasterRpcService", new MasterRpcServiceImpl());
    }
}
