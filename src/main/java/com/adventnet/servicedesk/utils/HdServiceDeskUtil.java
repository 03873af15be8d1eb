package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Row;

import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Help desk settings and lookups, beside ServiceDeskUtil.
 */
public class HdServiceDeskUtil {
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
		return Boolean.parseBoolean(ServiceDeskUtil.getSetting("listview.showcount"));
	}

	/** Keeps the value in the user's session under that key. */
	public void setToLocalCache(String key, Object value, HttpServletRequest request) {
		request.getSession().setAttribute(key, value);
	}

	public boolean isHtmlEnabledForNotification() {
		return Boolean.parseBoolean(ServiceDeskUtil.getSetting("notification.html"));
	}

	/** Id to first name of every technician. */
	public Hashtable getAllTechnician() throws Exception {
		Hashtable technicians = new Hashtable();
		Criteria technician = new Criteria(Column.getColumn("SDUser", "USERTYPE"), "Technician", QueryConstants.EQUAL);
		for (Iterator it = DataAccessUtil.getInstance().get("SDUser", technician).getRows("SDUser"); it.hasNext();) {
			Row row = (Row) it.next();
			technicians.put(row.get("USERID"), ServiceDeskUtil.getInstance().getUserName((Long) row.get("USERID")));
		}
		return technicians;
	}

	public String getApprStatusName(Long statusId, String defaultValue) throws Exception {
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
