/*
 * Keeps one shared instance that substitutes a value for a variable in notification text.
 */
package com.adventnet.servicedesk.common;

/**
 * Text helpers of the notifications.
 */
public class StringUtil {
	private static final StringUtil INSTANCE = new StringUtil();

	public static StringUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces every $variable of the text with the value as it is (no pattern), e.g. "$Title" with the title; a null
	 * value gives "".
	 */
	public String replaceNotificationVariable(String text, Object value, String variable) {
		// This is a plain replace, so $Title also replaces the start of $TitleLong.
		return text.replace("$" + variable, value == null ? "" : value.toString());
	}
}
