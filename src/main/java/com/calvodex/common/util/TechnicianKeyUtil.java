/*
 * Reads the row of TechnicianKeyDefinition held by a login.
 */
package com.calvodex.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.servicedesk.utils.DataAccessUtil;

/**
 * The keys that technicians' logins hold (table TechnicianKeyDefinition).
 */
public class TechnicianKeyUtil {
	private static final TechnicianKeyUtil INSTANCE = new TechnicianKeyUtil();

	public static TechnicianKeyUtil getInstance() {
		return INSTANCE;
	}

	/** The key row of the login (VALIDITY: the time it expires, -1 for never); empty when the login has no key. */
	public DataObject getTechnicianKeyInfo(Long loginId) throws Exception {
		// Rows are matched on LOGIN_ID only, so the data object holds every row of that login.
		return DataAccessUtil.getInstance().get("TechnicianKeyDefinition", new Criteria(Column.getColumn("TechnicianKeyDefinition", "LOGIN_ID"),
				loginId, QueryConstants.EQUAL));
	}
}
