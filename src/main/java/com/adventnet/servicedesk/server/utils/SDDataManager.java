/*
 * Gives the product name from the settings through a shared instance that keeps no copy of it.
 */
package com.adventnet.servicedesk.server.utils;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;

/**
 * What the server knows of the product.
 */
public class SDDataManager {
	private static final SDDataManager INSTANCE = new SDDataManager();

	public static SDDataManager getInstance() {
		return INSTANCE;
	}

	/** The setting product.name. */
	public String getProductName() {
		return ServiceDeskUtil.getSetting("product.name");
	}
}
