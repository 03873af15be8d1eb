/*
 * Holds the call's path; WorkflowSDPODAPIUtil takes a parent id from its second segment.
 */
package com.calvodex.sdpod.v3api;

/**
 * The path an API call is made on, e.g. /changes/5/descriptive_fields.
 */
public class NavigationInfo {
	public final String path;

	NavigationInfo(String path) {
		this.path = path;
	}
}
