/*
 * Pairs a call's final status with one EntityMessages built from the same status and message;
 * getMessages returns it as an immutable one-element list.
 */
package com.calvodex.sdpod.v3api.message;

import java.util.List;

/**
 * The response of an API call: its final status and the messages of each entity.
 */
public class EntityResponse {
	private final EntityMessages messages;
	private final MessageType finalStatus;

	public EntityResponse(MessageType finalStatus, String message) {
		this.finalStatus = finalStatus;
		this.messages = new EntityMessages(finalStatus, message);
	}

	public MessageType getFinalStatus() {
		return finalStatus;
	}

	public List getMessages() {
		return List.of(messages);
	}
}
