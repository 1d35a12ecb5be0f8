/*
 * A serializable value of three strings, the id, name and status, fixed at construction. Only name
 * and status have getters, so the id is held but not read through this class.
 */
package kd.bos.algox.jobman;

import java.io.Serializable;

/**
 * A job as the master knows it.
 */
public class JobDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String jobId;
    private final String name;
    private final String status;

    public JobDetail(String jobId, String name, String status) {
        this.jobId = jobId;
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
