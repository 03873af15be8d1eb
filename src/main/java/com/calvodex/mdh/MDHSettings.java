/*
 * Answers multi-help-desk questions from the service desk's settings, the logged-in user's roles
 * and the PortalUsers table. Callers reach it through one shared instance from getInstance, and it
 * keeps no state of its own.
 */
package com.calvodex.mdh;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

/**
 * Settings of a multi-help-desk (MDH) setup.
 */
public class MDHSettings {
	private static final MDHSettings INSTANCE = new MDHSettings();

	public static MDHSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * True only when the mdh.setup setting parses as true, ignoring case; any other text gives
	 * false.
	 */
	public boolean isMDHSetup() {
		return Boolean.parseBoolean(ServiceDeskUtil.getSetting("mdh.setup"));
	}

	/** Whether the logged-in user administers the organisation of all help desks. */
	public boolean isOrganizationAdmin() throws Exception {
		return ServiceDeskUtil.getInstance().isUserContainsRole("SDOrgAdmin");
	}

	/** Whether the user is already a technician of a portal. */
	public boolean isPortalTechnicianAlreadyExist(Long userId) throws Exception {
		return !DataAccessUtil.getInstance().execute("SELECT 1 FROM PortalUsers WHERE USERID = ?", userId).isEmpty();
	}

	/** The name of a per-help-desk table; this database holds one help desk, whose tables keep their own names. */
	public String getDynamicTableName(String tableName) {
		return tableName;
	}
}
