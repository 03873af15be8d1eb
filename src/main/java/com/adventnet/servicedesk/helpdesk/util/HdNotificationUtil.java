/*
 * Decides from a column's name alone whether notification code should treat its value as a time in
 * milliseconds.
 */
package com.adventnet.servicedesk.helpdesk.util;

/**
 * Help desk helpers of the notifications.
 */
public class HdNotificationUtil {
	private static final HdNotificationUtil INSTANCE = new HdNotificationUtil();

	public static HdNotificationUtil getInstance() {
		return INSTANCE;
	}

	/** Whether the column holds a time in milliseconds: its name ends with TIME or DATE, or it is a UDF_DATE column. */
	public boolean isDateColumn(String columnName) {
		// Case is ignored: createdTime and UDF_date1 both count, while DUEBY does not.
		String name = columnName.toUpperCase();
		return name.endsWith("TIME") || name.endsWith("DATE") || name.startsWith("UDF_DATE");
	}
}
