/*
 * Carries one call into WorkflowSDPODAPIUtil. The input, path and operation are fixed when the
 * request is made, and the runner later sets er and result on the same object.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.sdpod.v3api.message.EntityResponse;

/**
 * An API call: what it works on and, once run, its response and result.
 */
public class APIRequest {
	/**
	 * Set by WorkflowSDPODAPIUtil.getAPIResultForAPIRequest, and null until the call has run.
	 */
	public EntityResponse er;
	public APIResult result;
	/** Whether the call asks for a transaction of its own; each call here is a single statement. */
	public boolean beginNewTxn = true;
	final InputData inputData;
	final NavigationInfo navigationInfo;
	final EntityOperation operation;

	private APIRequest(InputData inputData, NavigationInfo navigationInfo, EntityOperation operation) {
		this.inputData = inputData;
		this.navigationInfo = navigationInfo;
		this.operation = operation;
	}

	public static APIRequest getInstance(InputData inputData, NavigationInfo navigationInfo, boolean flag, EntityOperation operation) {
		return new APIRequest(inputData, navigationInfo, operation);
	}
}
