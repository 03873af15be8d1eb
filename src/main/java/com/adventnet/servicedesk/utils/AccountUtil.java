/*
 * Looks up MSP accounts: getAccountForSite maps a site to its account, and getAccountName gives
 * that account's name, each with one query. There is no singleton, so callers create instances.
 */
package com.adventnet.servicedesk.utils;


/**
 * The accounts (customers) of an MSP set-up and their sites.
 */
public class AccountUtil {
	/** The account that the site belongs to, or null. */
	public Long getAccountForSite(Long siteId) throws Exception {
		return (Long) DataAccessUtil.getInstance().getValue("SELECT ACCOUNTID FROM AccountSiteMapping WHERE SITEID = ?", siteId);
	}

	/** The account's name, or null. */
	public String getAccountName(Long accountId) throws Exception {
		return (String) DataAccessUtil.getInstance().getValue("SELECT NAME FROM AccountDefinition WHERE ACCOUNTID = ?", accountId);
	}
}
