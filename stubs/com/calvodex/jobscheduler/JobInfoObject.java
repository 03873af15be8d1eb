/* Stand-in for the job scheduler's JobInfoObject: a queued job as the scheduler hands it to the job's executor. */
package com.calvodex.jobscheduler;

public class JobInfoObject {
    private final Long jobId;
    private final JobInput jobInput;
    private final JobInputObjectStore jobInputObjectStore;

    public JobInfoObject(Long jobId, JobInput jobInput, JobInputObjectStore jobInputObjectStore) {
        this.jobId = jobId;
        this.jobInput = jobInput;
        this.jobInputObjectStore = jobInputObjectStore;
    }

    public JobInput getJobInput() {
        return jobInput;
    }

    public JobInputObjectStore getJobInputObjectStore() {
        return jobInputObjectStore;
    }

    public Long getJobId() {
        return jobId;
    }
}
