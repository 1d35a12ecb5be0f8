package kd.bos.algox;

/**
 * Where a caller starts a job.
 */
public class AlgoX {

    /**
     * Each session gets its own JobContext, so its outputs never mix with another session's.
     */
    public static JobSession createSession(String name) {
        return new JobSession(name);
    }
}
