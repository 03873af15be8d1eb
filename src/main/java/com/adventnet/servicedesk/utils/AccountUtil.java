package com.adventnet.servicedesk.utils;

import java.util.List;

/**
 * The accounts (customers) of an MSP set-up and their sites.
 */
public class AccountUtil {
	/** The account that the site belongs to, or null. */
	public Long getAccountForSite(Long siteId) throws Exception {
		return (Long) first("SELECT ACCOUNTID FROM AccountSiteMapping WHERE SITEID = ?", siteId);
	}

	/** The account's name, or null. */
	public String getAccountName(Long accountId) throws Exception {
		return (String) first("SELECT NAME FROM AccountDefinition WHERE ACCOUNTID = ?", accountId);
	}

	private Object first(String sql, Long id) throws Exception {
		List<Object[]> rows = DataAccessUtil.getInstance().execute(sql, id);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}
}
