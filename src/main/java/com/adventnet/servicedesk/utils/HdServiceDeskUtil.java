/*
 * Wraps ServiceDeskUtil for help desk screens: most methods delegate to ServiceDeskUtil's thread
 * user or settings, and the rest run lookups through DataAccessUtil. The user-bound methods read
 * the user that SDUserFilter put on the current thread, so they only give a user inside a filtered
 * request.
 */
package com.adventnet.servicedesk.utils;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Help desk settings and lookups, beside ServiceDeskUtil.
 */
public class HdServiceDeskUtil {
	/**
	 * One shared instance, reached through getInstance; the class keeps no state of its own.
	 */
	private static final HdServiceDeskUtil INSTANCE = new HdServiceDeskUtil();

	public static HdServiceDeskUtil getInstance() {
		return INSTANCE;
	}

	public Long getUserId() {
		return ServiceDeskUtil.getInstance().getUserId();
	}

	/** Requester, Technician or SalesRep. */
	public String getUserType() throws Exception {
		return ServiceDeskUtil.getInstance().getUserType();
	}

	public boolean getShowCountConfigForListView() {
		// Boolean.parseBoolean is true only for "true" in any case, so a missing or misspelt
		// setting gives false.
		return Boolean.parseBoolean(ServiceDeskUtil.getSetting("listview.showcount"));
	}

	/** Keeps the value in the user's session under that key. */
	public void setToLocalCache(String key, Object value, HttpServletRequest request) {
		// getSession() creates a session when the request has none, so the value is always stored.
		request.getSession().setAttribute(key, value);
	}

	public boolean isHtmlEnabledForNotification() {
		return Boolean.parseBoolean(ServiceDeskUtil.getSetting("notification.html"));
	}

	/** Id to first name of every technician. */
	public Hashtable getAllTechnician() throws Exception {
		Hashtable technicians = new Hashtable();
		// The left join keeps technicians who have no AaaUser row, and COALESCE falls back from
		// AaaUser's first name to SDUser's, then to an empty string; Hashtable rejects null
		// values, so a null name would make put throw.
		DataAccessUtil.getInstance().execute("SELECT u.USERID, COALESCE(a.FIRST_NAME, u.FIRSTNAME, '') FROM SDUser u LEFT JOIN AaaUser a ON a.USER_ID = u.USERID"
				+ " WHERE u.USERTYPE = ?", "Technician").forEach(row -> technicians.put(row[0], row[1]));
		return technicians;
	}

	public String getApprStatusName(Long statusId, String defaultValue) throws Exception {
		// A null id skips the lookup, and an id missing from ApprovalStatusDefinition also yields
		// defaultValue.
		Object name = statusId == null ? null : DataAccessUtil.getInstance().getDefinitions("ApprovalStatusDefinition", "STATUSID", "STATUSNAME").get(statusId);
		return name == null ? defaultValue : (String) name;
	}

	public String getUserName(Long userId) throws Exception {
		return ServiceDeskUtil.getInstance().getUserName(userId);
	}

	public String getScheme() {
		return ServiceDeskUtil.getInstance().getScheme();
	}

	public String getSDWebUrl() {
		return ServiceDeskUtil.getSetting("web.url");
	}
}
