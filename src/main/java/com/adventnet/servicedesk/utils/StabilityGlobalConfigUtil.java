/*
 * Reads stability settings through ServiceDeskUtil.getSetting, building each setting name from a
 * group and a key.
 */
package com.adventnet.servicedesk.utils;

/**
 * Stability settings, each the setting named group.key (e.g. ListViewPerformance.TransactionTime).
 */
public class StabilityGlobalConfigUtil {
	private static final StabilityGlobalConfigUtil INSTANCE = new StabilityGlobalConfigUtil();

	public static StabilityGlobalConfigUtil getInstance() {
		return INSTANCE;
	}

	public String getStabilityConfigValue(String key, String group) {
		// The key comes first but is written last: ("TransactionTime", "ListViewPerformance")
		// reads ListViewPerformance.TransactionTime.
		return ServiceDeskUtil.getSetting(group + "." + key);
	}
}
