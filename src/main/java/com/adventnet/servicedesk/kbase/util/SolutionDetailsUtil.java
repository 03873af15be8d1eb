/*
 * Resolves solution status ids to names by reading SolutionStatusDefinition on every call.
 */
package com.adventnet.servicedesk.kbase.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;

/**
 * Details of solutions.
 */
public class SolutionDetailsUtil {
	private static final SolutionDetailsUtil INSTANCE = new SolutionDetailsUtil();

	public static SolutionDetailsUtil getInstance() {
		return INSTANCE;
	}

	/** The name of the solution status (Draft, Pending Approval, Approved, Rejected, Expired), or null for an unknown or null id. */
	public String getSolutionStatusName(Long statusId) throws Exception {
		// The null check comes first because Hashtable.get throws on a null key, and the whole
		// definition table is read for each lookup.
		return statusId == null ? null : (String) DataAccessUtil.getInstance().getDefinitions("SolutionStatusDefinition", "STATUSID", "STATUSNAME").get(statusId);
	}
}
