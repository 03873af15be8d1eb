/*
 * Looks up an SLA's name by id in SLADefinition through a shared instance that holds no state.
 */
package com.calvodex.servicedesk.change.admin;

import com.adventnet.servicedesk.utils.DataAccessUtil;


/**
 * The SLAs of changes.
 */
public class ChangeSLAUtil {
	private static final ChangeSLAUtil INSTANCE = new ChangeSLAUtil();

	public static ChangeSLAUtil getInstance() {
		return INSTANCE;
	}

	/** The SLA's name, or null when there is no such SLA. */
	public String getName(Long slaId) throws Exception {
		return (String) DataAccessUtil.getInstance().getValue("SELECT NAME FROM SLADefinition WHERE SLAID = ?", slaId);
	}
}
