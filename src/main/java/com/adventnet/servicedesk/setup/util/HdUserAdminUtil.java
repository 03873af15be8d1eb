/*
 * Serves the technician admin page with user, login and department data. toRemoveLoginDetail ends
 * the sessions of the user's account through UserAdminUtil, then deletes the rows that depend on
 * the login before the login itself. populateDepartment and getUserDO read lists and rows,
 * getUserIDList flattens the ids the page submits, and getTechnicianCount counts the technicians
 * who have logins.
 */
package com.adventnet.servicedesk.setup.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/**
 * Technicians and their logins for the technician admin page.
 */
public class HdUserAdminUtil {
	private static final HdUserAdminUtil INSTANCE = new HdUserAdminUtil();

	public static HdUserAdminUtil getInstance() {
		return INSTANCE;
	}

	/** Removes the user's login: its sessions end, then its key, roles, accounts and the login itself are deleted. */
	public void toRemoveLoginDetail(HttpServletRequest request, String userId) throws Exception {
		Long userID = Long.valueOf(userId);
		// Sessions are ended first, while the account can still be found, because getAccountID
		// looks it up through AaaAccount and AaaLogin rows that are deleted below.
		UserAdminUtil.getInstance().invalidateSessions(UserAdminUtil.getInstance().getAccountID(userID));
		DataAccessUtil dau = DataAccessUtil.getInstance();
		String logins = "SELECT LOGIN_ID FROM AaaLogin WHERE USER_ID = ?";
		// Deletes go from the dependent rows to their owner: the key and the roles, then the
		// accounts, then the login. The subqueries need the AaaLogin and AaaAccount rows to still
		// be there.
		dau.execute("DELETE FROM TechnicianKeyDefinition WHERE LOGIN_ID IN (" + logins + ")", userID);
		dau.execute("DELETE FROM SDAuthorizedRole WHERE ACCOUNT_ID IN (SELECT ACCOUNT_ID FROM AaaAccount WHERE LOGIN_ID IN (" + logins + "))", userID);
		dau.execute("DELETE FROM AaaAccount WHERE LOGIN_ID IN (" + logins + ")", userID);
		dau.execute("DELETE FROM AaaLogin WHERE USER_ID = ?", userID);
	}

	/** The departments as id=name entries, sorted by name when sortByName is true, else by id. */
	public ArrayList populateDepartment(boolean sortByName) throws Exception {
		ArrayList departments = new ArrayList();
		// The sort column is one of two fixed names chosen by the flag; none of the caller's text
		// goes into the SQL.
		DataAccessUtil.getInstance().execute("SELECT DEPTID, DEPTNAME FROM DepartmentDefinition ORDER BY " + (sortByName ? "DEPTNAME" : "DEPTID"))
				.forEach(row -> departments.add(new AbstractMap.SimpleEntry(row[0], row[1])));
		return departments;
	}

	/** The ids that the page sends, each value possibly a comma separated list, as one array; none gives an empty array. */
	public String[] getUserIDList(String[] ids) throws Exception {
		// Each value is split at commas, trimmed, and the empty ones are dropped, so {"3, 5", "7",
		// ""} gives [3, 5, 7].
		return ids == null ? new String[0] : Arrays.stream(ids).flatMap(id -> Arrays.stream(id.split(","))).map(String::trim)
				.filter(id -> !id.isEmpty()).toArray(String[]::new);
	}

	/** The number of technicians who have a login: the number that the licence limits. */
	public int getTechnicianCount() throws Exception {
		// COUNT(DISTINCT) counts a user with several logins once, and the inner join leaves out
		// technicians who have no login.
		return ((Number) DataAccessUtil.getInstance().execute("SELECT COUNT(DISTINCT u.USERID) FROM SDUser u JOIN AaaLogin l ON l.USER_ID = u.USERID"
				+ " WHERE u.USERTYPE = ?", "Technician").get(0)[0]).intValue();
	}

	/** The user's AaaUser row, with the AaaLogin row when the user has a login. */
	public DataObject getUserDO(Long userId) throws Exception {
		SelectQueryImpl query = new SelectQueryImpl(Table.getTable("AaaUser"));
		// When the AaaLogin columns are all null in the result, DataAccessUtil.get adds no
		// AaaLogin row, so the result holds only the AaaUser row.
		query.addJoin(new Join("AaaUser", "AaaLogin", new String[]{"USER_ID"}, new String[]{"USER_ID"}, 1));
		query.addSelectColumn(Column.getColumn("AaaUser", "*"));
		query.addSelectColumn(Column.getColumn("AaaLogin", "*"));
		query.setCriteria(new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.EQUAL));
		return DataAccessUtil.getInstance().get(query);
	}
}
