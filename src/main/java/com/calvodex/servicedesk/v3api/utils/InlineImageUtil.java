/*
 * Rewrites the src attributes of img tags in rich text, adding query parameters to relative image
 * paths. It works through a shared instance and one precompiled pattern.
 */
package com.calvodex.servicedesk.v3api.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inline images: the pictures that rich text holds as images stored by the program itself.
 */
public class InlineImageUtil {
	private static final InlineImageUtil INSTANCE = new InlineImageUtil();
	/** The src of an img tag, double quoted; group 1 is everything up to and with the opening quote, group 2 the URL. */
	private static final Pattern IMAGE_SOURCE = Pattern.compile("(<img\\b[^>]*?\\bsrc=\")([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	public static InlineImageUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds to the URL of every inline image (an img whose src is a path of the program, not a URL with a scheme such as
	 * http: or data:) the record it belongs to, e.g. src="/inline/1.png" of change 42 becomes
	 * src="/inline/1.png?entity=change&amp;entity_id=42". Other text stays as it is.
	 */
	public String appendImageToken(String html, String entityName, Long entityId) {
		Matcher matcher = IMAGE_SOURCE.matcher(html);
		StringBuffer result = new StringBuffer();
		// Only double-quoted src values match. Single-quoted or unquoted ones are copied
		// unchanged, as is all text outside the matches.
		while (matcher.find()) {
			String src = matcher.group(2);
			// Any colon marks the src as a URL with a scheme and leaves it alone. A path that
			// already has a query gets &amp; instead of ?, so /a.png?v=2 becomes
			// /a.png?v=2&amp;entity=change&amp;entity_id=42.
			if (!src.contains(":")) {
				src += (src.contains("?") ? "&amp;" : "?") + "entity=" + entityName + "&amp;entity_id=" + entityId;
			}
			// quoteReplacement stops a $ or a backslash in the URL from being read as a group
			// reference. Group 1 and the closing quote are put back around the new URL.
			matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + src + "\""));
		}
		// appendTail copies the text after the last match. With no match at all, the input comes
		// back whole.
		return matcher.appendTail(result).toString();
	}
}
