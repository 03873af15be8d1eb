/*
 * Holds one shared MSPDeskUtil and one shared AccountUtil, created when the class loads and handed
 * to every caller.
 */
package com.adventnet.servicedesk.utils;

/**
 * The helpers of an MSP (managed service provider) set-up, whose customers are accounts with their own sites.
 */
public class MSPFactory {
	private static final MSPDeskUtil MSP_DESK_UTIL = new MSPDeskUtil();
	private static final AccountUtil ACCOUNT_UTIL = new AccountUtil();

	public static MSPDeskUtil getMSPDeskUtil() {
		return MSP_DESK_UTIL;
	}

	public static AccountUtil getAccountUtil() {
		return ACCOUNT_UTIL;
	}
}
