/*
 * Holds a help desk id for each thread: getHelpdesk returns it as text, which is "null" until
 * setHelpdeskId has run on that thread.
 */
package com.calvodex.mdh;

/**
 * The help desk that this thread works for.
 */
public class MDHThreadLocal {
	private static final ThreadLocal<Long> HELPDESK_ID = new ThreadLocal<>();

	public static void setHelpdeskId(Long helpdeskId) {
		HELPDESK_ID.set(helpdeskId);
	}

	public static String getHelpdesk() {
		return String.valueOf(HELPDESK_ID.get());
	}
}
