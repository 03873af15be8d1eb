/*
 * Collects a mail's fields through chained setters that each return the same builder. build()
 * passes whatever was set, nulls included, to a new mail. The builder can be reused, and a later
 * build carries the earlier values.
 */
package com.calvodex.servicedesk.mailutils;

/**
 * Builds an OutgoingMail; the content type is text/plain unless set.
 */
public class OutgoingMailBuilder {
	private String toAddress;
	private String title;
	/**
	 * Stays text/plain until setContentType is called. Setting null passes null on to the mail.
	 */
	private String contentType = "text/plain";
	private String description;

	/** Every mail here is a system notification, sent from the address of the setting mail.from. */
	public OutgoingMailBuilder setSystemNotification(boolean systemNotification) {
		return this;
	}

	public OutgoingMailBuilder setToAddress(String toAddress) {
		this.toAddress = toAddress;
		return this;
	}

	public OutgoingMailBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public OutgoingMailBuilder setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	public OutgoingMailBuilder setDescription(String description) {
		this.description = description;
		return this;
	}

	public OutgoingMail build() {
		return new OutgoingMail(toAddress, title, contentType, description);
	}
}
