/*
 * Looks up the id of the point-of-contact role in an MSP set-up.
 */
package com.adventnet.servicedesk.utils;


/**
 * Help desk helpers of an MSP set-up.
 */
public class MSPDeskUtil {
	/** The id of the role SDPointOfContact, the account's contact person, or null when there is no such role. */
	public Long getPointOfContactRoleId() throws Exception {
		return (Long) DataAccessUtil.getInstance().getValue("SELECT ROLE_ID FROM AaaRole WHERE NAME = ?", "SDPointOfContact");
	}
}
