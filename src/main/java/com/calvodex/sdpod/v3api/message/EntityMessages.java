/*
 * Holds a status and at most one message, and renders them as {status: …, messages: […]} with
 * lower-case names such as failed; a null message leaves messages empty.
 */
package com.calvodex.sdpod.v3api.message;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The outcome of an API call for one entity: its status and messages.
 */
public class EntityMessages {
	private final MessageType status;
	private final JSONArray messages = new JSONArray();

	public EntityMessages(MessageType status, String message) {
		this.status = status;
		if (message != null) {
			messages.put(new JSONObject().put("message", message).put("type", status.name().toLowerCase()));
		}
	}

	public JSONObject getMessagesJSON(Object arg1, boolean flag) {
		return new JSONObject().put("status", status.name().toLowerCase()).put("messages", messages);
	}
}
