package com.adventnet.servicedesk.purchase.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;

/**
 * Purchase orders: who may approve them.
 */
public class POUtil {
	/** Whether the user's login holds the role SDApprovePO. */
	public static boolean isPOApprover(Long userId) throws Exception {
		return !DataAccessUtil.getInstance().execute("SELECT 1 FROM AaaLogin l JOIN AaaAccount a ON a.LOGIN_ID = l.LOGIN_ID"
				+ " JOIN SDAuthorizedRole ar ON ar.ACCOUNT_ID = a.ACCOUNT_ID JOIN AaaRole r ON r.ROLE_ID = ar.ROLE_ID"
				+ " WHERE l.USER_ID = ? AND r.NAME = ?", userId, "SDApprovePO").isEmpty();
	}
}
