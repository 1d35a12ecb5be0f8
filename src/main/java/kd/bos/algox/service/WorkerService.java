package kd.bos.algox.service;

import kd.bos.algox.flink.server.WorkerMain;

/**
 * Starts a worker in this JVM.
 */
public class WorkerService {

    public void start() {
        // Hands off entirely to WorkerMain; this class holds no state.
        WorkerMain.start();
    }
}
