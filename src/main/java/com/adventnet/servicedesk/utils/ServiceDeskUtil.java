/*
 * Central helper for settings, the current user and shared lookups. getSetting loads
 * sdp.properties once and lets a system property override each key; many other helpers read their
 * flags through it. The acting user lives in a thread-local set by setLoggedInUser, and getUserId,
 * the role checks, getSites and populateSystemLog all read it, so they answer for whoever
 * SDUserFilter put on the current thread.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.calvodex.licensing.LicenseManager;
import com.calvodex.servicedesk.security.XSSEncoder;

import java.io.InputStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * The program's settings (sdp.properties, each key overridable by a system property of the same name), the user that
 * acts on this thread, and the lookups many parts share.
 */
public class ServiceDeskUtil {
	private static final ServiceDeskUtil INSTANCE = new ServiceDeskUtil();
	/**
	 * Each thread holds its own user id; it is null until setLoggedInUser runs on that thread.
	 */
	private static final ThreadLocal<Long> USER_ID = new ThreadLocal<>();
	private static Properties settings;

	public static ServiceDeskUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so that concurrent first calls load the file only once.
	 */
	public static synchronized String getSetting(String key) {
		if (settings == null) {
			settings = new Properties();
			// A missing resource gives a null stream, which load rejects; either failure becomes
			// an IllegalStateException.
			try (InputStream in = ServiceDeskUtil.class.getResourceAsStream("/sdp.properties")) {
				settings.load(in);
			} catch (Exception e) {
				throw new IllegalStateException("sdp.properties cannot be read", e);
			}
		}
		// The system property wins; with neither set, the result is null.
		return System.getProperty(key, settings.getProperty(key));
	}

	/** Puts the user of that login name (any case) on this thread; an unknown name leaves no user. */
	public static void setLoggedInUser(String loginName) throws Exception {
		USER_ID.set(INSTANCE.getUserIdForLogin(loginName));
	}

	private Long getUserIdForLogin(String loginName) throws Exception {
		if (loginName == null) {
			return null;
		}
		// Both sides are lowercased, so "Admin" and "admin" find the same login.
		return (Long) DataAccessUtil.getInstance().getValue("SELECT USER_ID FROM AaaLogin WHERE LOWER(NAME) = ?", loginName.toLowerCase());
	}

	public static boolean isMSPLicense() {
		return "MSP".equalsIgnoreCase(getSetting("license.type"));
	}

	public static boolean isMSPOrSCP() {
		// true for an MSP license or an SCP license, in any case.
		return isMSPLicense() || "SCP".equalsIgnoreCase(getSetting("license.type"));
	}

	/** An instance of the class registered in the settings under that key, or null when none is registered. */
	public static Object getUtilClassInstance(String key, Object arg2) throws Exception {
		String className = getSetting(key);
		// The named class must have a no-argument constructor; surrounding spaces in the setting
		// are trimmed off.
		return className == null || className.isBlank() ? null : Class.forName(className.trim()).getDeclaredConstructor().newInstance();
	}

	/** Adds a message to the request attribute failureMessages; encode HTML-encodes it first. */
	public static void addFailureMessage(HttpServletRequest request, String message, boolean encode) throws Exception {
		// The first message creates the list and stores it on the request; later calls append to
		// that same list.
		List<String> messages = (List<String>) request.getAttribute("failureMessages");
		if (messages == null) {
			messages = new ArrayList<>();
			request.setAttribute("failureMessages", messages);
		}
		messages.add(encode ? XSSEncoder.getInstance().encodeHTML(message) : message);
	}

	/** The time as text for the user, or ifNone when there is no time (null or 0). */
	public static String getTimeAsString(Long userId, Long time, String ifNone) throws Exception {
		// Formatted in the JVM's default time zone and locale, with a 12-hour clock and an AM or
		// PM marker.
		return time == null || time == 0 ? ifNone : new SimpleDateFormat("MMM d, yyyy hh:mm a").format(new Date(time));
	}

	public static String getUserSignature(String userId) throws Exception {
		// The id comes as text and is parsed with Long.valueOf, so a non-numeric id throws; a
		// missing signature gives an empty string.
		Object signature = DataAccessUtil.getInstance().getValue("SELECT SIGNATURE FROM SDUser WHERE USERID = ?", Long.valueOf(userId));
		return signature == null ? "" : (String) signature;
	}

	public boolean isUserContainsRole(String roleName) throws Exception {
		return hasRole(getUserId(), roleName);
	}

	/** Whether the login of that user holds the role. */
	public boolean hasRole(Long userId, String roleName) throws Exception {
		// The role is reached through login, account and authorized role; any joined row means the
		// user holds it.
		return !DataAccessUtil.getInstance().execute("SELECT 1 FROM AaaLogin l JOIN AaaAccount a ON a.LOGIN_ID = l.LOGIN_ID"
				+ " JOIN SDAuthorizedRole ar ON ar.ACCOUNT_ID = a.ACCOUNT_ID JOIN AaaRole r ON r.ROLE_ID = ar.ROLE_ID"
				+ " WHERE l.USER_ID = ? AND r.NAME = ?", userId, roleName).isEmpty();
	}

	private String getUserType(Long userId) throws Exception {
		return (String) DataAccessUtil.getInstance().getValue("SELECT USERTYPE FROM SDUser WHERE USERID = ?", userId);
	}

	String getUserType() throws Exception {
		return getUserType(getUserId());
	}

	public boolean isTechnicianCheck(Long userId) throws Exception {
		return "Technician".equals(getUserType(userId));
	}

	public boolean isSalesRepSDUserType() throws Exception {
		return "SalesRep".equals(getUserType());
	}

	/** Ids of the sites the logged-in user works for: every site for an admin, else the sites the user is associated with. */
	public List getSites(Object arg1, String purpose) throws Exception {
		// SDAdmin or SDOrgAdmin sees every organization id; anyone else sees only the UserSite
		// rows of the thread's user.
		List sites = new ArrayList();
		(isUserContainsRole("SDAdmin") || isUserContainsRole("SDOrgAdmin") ? DataAccessUtil.getInstance().execute("SELECT ORG_ID FROM SDOrganization")
				: DataAccessUtil.getInstance().execute("SELECT SITEID FROM UserSite WHERE USERID = ?", getUserId())).forEach(row -> sites.add(row[0]));
		return sites;
	}

	public String getDefaultCurrency() {
		return getSetting("default.currency");
	}

	public Long getLoggedInUserID(HttpServletRequest request) throws Exception {
		return getUserIdForLogin(request.getRemoteUser());
	}

	public Long getAaaServiceID() {
		return Long.valueOf(getSetting("aaa.service.id"));
	}

	public boolean isAssetBuild() {
		return Boolean.parseBoolean(getSetting("asset.build"));
	}

	public boolean isModuleEnabled(String moduleName) {
		// The list is split on commas without trimming, so with "a, b" the module "b" is not
		// found, only " b".
		return Arrays.asList(getSetting("modules.enabled").split(",")).contains(moduleName);
	}

	public ConcurrentHashMap getLicenseProperties() throws Exception {
		return LicenseManager.getLicenseProperties();
	}

	/** The id-to-name table as a list of its entries sorted by name, also put on the request under that attribute name. */
	public ArrayList getAsArrayList(Hashtable table, HttpServletRequest request, String attributeName) {
		ArrayList list = new ArrayList(table.entrySet());
		// Sorted by the names' natural String order, which is case-sensitive: "Zed" comes before
		// "alice", and a null name sorts as "null".
		list.sort((a, b) -> String.valueOf(((Map.Entry) a).getValue()).compareTo(String.valueOf(((Map.Entry) b).getValue())));
		request.setAttribute(attributeName, list);
		return list;
	}

	public Long getUserId() {
		return USER_ID.get();
	}

	public void populateSystemLog(String category, String operation, String details, String arg4, int actionType, int logType) throws Exception {
		// The acting user and the current time in milliseconds are stored with each entry.
		DataAccessUtil.getInstance().execute("INSERT INTO SystemLog (CATEGORY, OPERATION, DETAILS, ARG, ACTIONTYPE, LOGTYPE, USERID, LOGTIME)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", category, operation, details, arg4, actionType, logType, getUserId(), System.currentTimeMillis());
	}

	/** The user-defined columns (UDF_*) of the table, each keyed by its name. */
	public Map getUserDefinedFieldsAsRevMap(String tableName) throws Exception {
		Map fields = new HashMap();
		DatabaseMetaData metaData = com.adventnet.db.api.RelationalAPI.getInstance().getConnection().getMetaData();
		// The table name is uppercased, and the underscore is escaped so that it matches a literal
		// underscore in the UDF_ prefix instead of any one character.
		try (ResultSet rs = metaData.getColumns(null, null, tableName.toUpperCase(), "UDF\\_%")) {
			while (rs.next()) {
				// Key and value are both the column name.
				fields.put(rs.getString("COLUMN_NAME"), rs.getString("COLUMN_NAME"));
			}
		}
		return fields;
	}

	public Map getAllSite() throws Exception {
		// A new HashMap is returned, so callers may change it without touching the definitions.
		return new HashMap(DataAccessUtil.getInstance().getDefinitions("SDOrganization", "ORG_ID", "NAME"));
	}

	/** The site's SDOrganization row with its AaaPostalAddress row, when it has one. */
	public DataObject getSiteDetails(Long siteId) throws Exception {
		SelectQuery query = new SelectQueryImpl(Table.getTable("SDOrganization"));
		query.addJoin(new Join("SDOrganization", "AaaPostalAddress", new String[]{"POSTALADDR_ID"}, new String[]{"POSTALADDR_ID"}, 1));
		query.addSelectColumn(Column.getColumn("SDOrganization", "*"));
		query.addSelectColumn(Column.getColumn("AaaPostalAddress", "*"));
		query.setCriteria(new Criteria(Column.getColumn("SDOrganization", "ORG_ID"), siteId, QueryConstants.EQUAL));
		return DataAccessUtil.getInstance().get(query);
	}

	/** Plain text as the HTML editor shows it: line breaks become br tags. */
	public String getModifiedDescForHTMLArea(String text) {
		// Windows line ends are first collapsed so that each break gives one br tag: "a\r\nb"
		// becomes "a<br>b".
		return text == null ? "" : text.replace("\r\n", "\n").replace("\n", "<br>");
	}

	public String getUserName(Long userId) throws Exception {
		return (String) DataAccessUtil.getInstance().getValue("SELECT FIRST_NAME FROM AaaUser WHERE USER_ID = ?", userId);
	}

	public String getScheme() {
		return getSetting("web.scheme");
	}
}
