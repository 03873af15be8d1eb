/*
 * Escapes the five characters that HTML treats specially, through one shared instance.
 */
package com.calvodex.servicedesk.security;

/**
 * Encodes text so that a browser shows it as text and never runs it.
 */
public class XSSEncoder {
	private static final XSSEncoder INSTANCE = new XSSEncoder();

	public static XSSEncoder getInstance() {
		return INSTANCE;
	}

	public String encodeHTML(String text) {
		// The ampersand is replaced first so that the entities added later are not escaped again:
		// <a> becomes &lt;a&gt;, not &amp;lt;a&amp;gt;. Null passes through.
		return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
