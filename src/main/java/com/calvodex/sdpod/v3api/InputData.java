/*
 * An immutable bundle of one call's input for WorkflowSDPODAPIUtil: input supplies the UPDATE
 * values and the GET search criteria, and a non-null entityId narrows the call to one record.
 */
package com.calvodex.sdpod.v3api;

import com.calvodex.sdpod.v3api.entity.Entity;

import org.json.JSONObject;

/**
 * The input of an API call: the JSON sent, the entity and the record's id (null for a list).
 */
public class InputData {
	public final JSONObject input;
	public final Entity entity;
	public final Long entityId;

	public InputData(JSONObject input, Entity entity, Long entityId) {
		this.input = input;
		this.entity = entity;
		this.entityId = entityId;
	}
}
