/*
 * Keeps the job handed over at construction in a protected field, so that a subclass's execute()
 * can read it while it runs.
 */
package com.calvodex.servicedesk.jobexecutors;

import com.calvodex.jobscheduler.JobInfoObject;

/**
 * Base of the program's queued jobs: it keeps the job that the scheduler hands over, and the subclass's execute() does
 * the work.
 */
public abstract class SDPJobExecutorImpl {
	protected JobInfoObject jobInfoObject;

	public SDPJobExecutorImpl(JobInfoObject jobInfoObject) {
		this.jobInfoObject = jobInfoObject;
	}
}
