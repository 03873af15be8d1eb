/*
 * The operations a call can ask for; the runner refuses ADD with a failure message.
 */
package com.calvodex.sdpod.v3api;

public enum EntityOperation {
	ADD, UPDATE, DELETE, GET
}
