/*
 * Holds the JSON that WorkflowSDPODAPIUtil builds for a call and hands back that same object.
 */
package com.calvodex.sdpod.v3api;

import org.json.JSONObject;

/**
 * The JSON that an API call answers.
 */
public class APIResult {
	private final JSONObject result;

	APIResult(JSONObject result) {
		this.result = result;
	}

	public JSONObject getResultJSON(EntityOperation operation) {
		return result;
	}
}
