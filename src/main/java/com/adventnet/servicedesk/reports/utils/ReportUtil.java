/*
 * Escapes text for SQL LIKE patterns with one precompiled regex shared through the singleton.
 */
package com.adventnet.servicedesk.reports.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of reports and searches.
 */
public class ReportUtil {
	private static final ReportUtil INSTANCE = new ReportUtil();
	/** An escaped pair, or a character that LIKE reads as special (its escape character is the backslash). */
	private static final Pattern SPECIAL = Pattern.compile("\\\\[%_\\\\]|[%_\\\\]");

	public static ReportUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Escapes % _ and \ so that a LIKE pattern made of the text matches them as they are. Pairs already escaped stay,
	 * so a value escaped again (e.g. read back from the view state) does not change.
	 */
	public String escapeSpecialCharacters(String value) {
		// Two-character matches are kept and single characters get a backslash, so 50%_a becomes
		// 50\%\_a while 50\% stays 50\%. quoteReplacement stops replaceAll from reading the
		// backslashes itself.
		return SPECIAL.matcher(value).replaceAll(m -> Matcher.quoteReplacement(m.group().length() == 2 ? m.group() : "\\" + m.group()));
	}
}
