package kd.bos.algox.service;

import kd.bos.algox.flink.server.MasterMain;

/**
 * Starts the master in this JVM, which serves its RPC to clients.
 */
public class MasterService {

    public void start() {
        // Hands off entirely to MasterMain; this class holds no state.
        MasterMain.start();
    }
}
