/*
 * Answers whether a user may approve purchase orders by asking ServiceDeskUtil whether the user
 * holds the SDApprovePO role.
 */
package com.adventnet.servicedesk.purchase.util;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;

/**
 * Purchase orders: who may approve them.
 */
public class POUtil {
	/** Whether the user's login holds the role SDApprovePO. */
	public static boolean isPOApprover(Long userId) throws Exception {
		return ServiceDeskUtil.getInstance().hasRole(userId, "SDApprovePO");
	}
}
