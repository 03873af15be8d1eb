/*
 * The outcome of a call: SUCCESS when no failure message was produced.
 */
package com.calvodex.sdpod.v3api.message;

public enum MessageType {
	SUCCESS, FAILED
}
