package com.calvodex.servicedesk.mailutils;

/**
 * A mail to send, made by OutgoingMailBuilder.
 */
public class OutgoingMail {
	public final boolean systemNotification;
	public final String toAddress;
	public final String title;
	public final String contentType;
	public final String description;

	OutgoingMail(boolean systemNotification, String toAddress, String title, String contentType, String description) {
		this.systemNotification = systemNotification;
		this.toAddress = toAddress;
		this.title = title;
		this.contentType = contentType;
		this.description = description;
	}
}
