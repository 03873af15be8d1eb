/*
 * Holds one mail's recipient, subject, content type and body in final fields. Only code in this
 * package, such as the builder, can create one.
 */
package com.calvodex.servicedesk.mailutils;

/**
 * A mail to send, made by OutgoingMailBuilder.
 */
public class OutgoingMail {
	public final String toAddress;
	public final String title;
	public final String contentType;
	public final String description;

	OutgoingMail(String toAddress, String title, String contentType, String description) {
		this.toAddress = toAddress;
		this.title = title;
		this.contentType = contentType;
		this.description = description;
	}
}
