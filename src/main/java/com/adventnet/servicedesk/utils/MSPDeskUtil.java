package com.adventnet.servicedesk.utils;

import java.util.List;

/**
 * Help desk helpers of an MSP set-up.
 */
public class MSPDeskUtil {
	/** The id of the role SDPointOfContact, the account's contact person, or null when there is no such role. */
	public Long getPointOfContactRoleId() throws Exception {
		List<Object[]> rows = DataAccessUtil.getInstance().execute("SELECT ROLE_ID FROM AaaRole WHERE NAME = ?", "SDPointOfContact");
		return rows.isEmpty() ? null : (Long) rows.get(0)[0];
	}
}
