/*
 * Reads RiskDefinition into a new ReadOnlyMap of RISKID to NAME on each call, through a shared
 * instance that holds no state.
 */
package com.calvodex.servicedesk.change.db;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.servicedesk.common.ReadOnlyMap;

/**
 * Queries of the change module.
 */
public class CMQueryUtil {
	private static final CMQueryUtil INSTANCE = new CMQueryUtil();

	public static CMQueryUtil getInstance() {
		return INSTANCE;
	}

	/** Risk id to risk name. */
	public ReadOnlyMap getAllRiskDetails() throws Exception {
		return new ReadOnlyMap(DataAccessUtil.getInstance().getDefinitions("RiskDefinition", "RISKID", "NAME"));
	}
}
