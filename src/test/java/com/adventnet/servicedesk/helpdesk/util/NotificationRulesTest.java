/*
 * Exercises NotificationUtil's rule settings against the database. The tests cover listing and
 * saving a module's rules from a page, editing one rule, reading and deleting templates through
 * the API, and choosing the class of the shared instance from a system property. Before each test,
 * rules() rebuilds two users, two escalation groups and two Problem rules, one of them enabled.
 * The assertions read the tables directly through sql().
 */
package com.adventnet.servicedesk.helpdesk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.EntityOperation;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

class NotificationRulesTest {
	private NotificationUtil util;

	/**
	 * NotificationTemplateTest uses this too. It runs any statement with positional parameters and
	 * returns the rows as arrays.
	 */
	static List<Object[]> sql(String sql, Object... params) throws Exception {
		return DataAccessUtil.getInstance().execute(sql, params);
	}

	@BeforeEach
	void rules() throws Exception {
		util = NotificationUtil.getInstance();
		ServiceDeskUtil.setLoggedInUser("administrator");
		// MERGE with KEY updates on a rerun instead of adding duplicates.
		sql("MERGE INTO AaaUser (USER_ID, FIRST_NAME) KEY(USER_ID) VALUES (5001, 'Ann'), (5002, 'Bob')");
		// Cleared before the plain INSERT below, so that every test starts from the same two
		// groups.
		sql("DELETE FROM EscalateToMediator WHERE ESCALATETOID IN (5001, 5002)");
		sql("INSERT INTO EscalateToMediator (ESCALATETOID) VALUES (5001), (5002)");
		// user 5003 has no name: the page leaves it out
		sql("INSERT INTO EscalateToN (ESCALATETOID, USERID) VALUES (5001, 5001), (5001, 5003), (5001, 5002), (5002, 5002)");
		// Group 5001 belongs to the enabled rule and group 5002 to the disabled one.
		sql("MERGE INTO NotificationContent (NOTIFICATIONCONTENTID, NOTIFICATIONTYPE, MODULE, SUBJECT, CONTENT, ISENABLED, ESCALATETOID)"
				+ " KEY(NOTIFICATIONCONTENTID) VALUES (5001, 'Problem_T5On', 'Problem', 'On', 'c', TRUE, 5001), (5002, 'Problem_T5Off', 'Problem', 'Off', 'c', FALSE, 5002)");
	}

	private List<Object[]> users(String type) throws Exception {
		// Rows of user id and org role id for the rule's escalation group, ordered by USERID, so
		// get(0) is the lowest.
		return sql("SELECT n.USERID, n.ORGROLEID FROM NotificationContent c JOIN EscalateToN n ON n.ESCALATETOID = c.ESCALATETOID"
				+ " WHERE c.NOTIFICATIONTYPE = ? ORDER BY n.USERID", type);
	}

	@Test
	void rulesPageListsAndSavesTheModulesRules() throws Exception {
		MockPageContext page = new MockPageContext();
		// getDetailsForModule returns a JSON array of the enabled rule types and sets per-rule
		// attributes on the page.
		List<Object> enabled = new JSONArray(util.getDetailsForModule("Problem", page)).toList();
		assertTrue(enabled.contains("Problem_T5On"));
		assertFalse(enabled.contains("Problem_T5Off"));
		assertEquals("\"Ann\" and \"Bob\"", page.getAttribute("Problem_T5On_NAMES"));
		// The ids are comma separated, in the same order as the names.
		assertEquals("5001,5002", page.getAttribute("Problem_T5On_IDS"));
		assertEquals("\"Bob\"", page.getAttribute("Problem_T5Off_NAMES"));

		// Read before saving, to show that a rule absent from the post is left untouched.
		boolean mention = util.isNotificationEnabled("Problem_Notes_Mention");
		// Baselines taken so the later checks count only what this save adds.
		long lastAudit = (Long) sql("SELECT COALESCE(MAX(AUDITID), 0) FROM AdminAuditHistory").get(0)[0];
		long logs = (Long) sql("SELECT COUNT(*) FROM SystemLog WHERE OPERATION = 'PROBLEM_NOTIFICATION'").get(0)[0];
		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/NotificationRules.jsp");
		// Only Problem_T5Off is posted as on, so the save turns T5On off and T5Off on.
		post.addParameter("Problem_T5Off", "on");
		post.addParameter("Problem_T5Off_USERS", "5001");
		post.addParameter("Problem_T5On_USERS", "5002");
		util.updateNotificationDetails(post, "Problem");

		assertFalse(util.isNotificationEnabled("Problem_T5On"));
		assertTrue(util.isNotificationEnabled("Problem_T5Off"));
		assertEquals(mention, util.isNotificationEnabled("Problem_Notes_Mention"));
		// Three rows: the now disabled rule keeps group 5001 with 5001, 5003 and 5002, despite the
		// posted Problem_T5On_USERS.
		assertEquals(3, users("Problem_T5On").size());
		assertEquals(5001L, users("Problem_T5Off").get(0)[0]);
		assertEquals(1, users("Problem_T5Off").size());
		// T5Off's single member 5001 is no longer held in group 5002, which is left with no rows.
		assertTrue(sql("SELECT 1 FROM EscalateToN WHERE ESCALATETOID = 5002").isEmpty());
		// ENTITYID >= 5000 keeps out entries for other rules. Ordering puts rule 5001 (T5On)
		// before rule 5002 (T5Off).
		List<Object[]> audit = sql("SELECT ENTITYID, CHANGES FROM AdminAuditHistory WHERE AUDITID > ? AND ENTITY = 'problem_notification_rule'"
				+ " AND ENTITYID >= 5000 ORDER BY ENTITYID", lastAudit);
		assertEquals(2, audit.size());
		// similar compares the JSON regardless of key order. The lenient parser accepts the
		// unquoted keys and values.
		assertTrue(new JSONArray("[{field: is_enabled, old_value: true, new_value: false}]").similar(new JSONArray((String) audit.get(0)[1])));
		assertTrue(new JSONArray("[{field: is_enabled, old_value: false, new_value: true}, {field: escalate_to_ids, old_value: [5002], new_value: [5001]}]")
				.similar(new JSONArray((String) audit.get(1)[1])));
		// One system log entry for the whole save, even though two rules changed.
		assertEquals(logs + 1, sql("SELECT COUNT(*) FROM SystemLog WHERE OPERATION = 'PROBLEM_NOTIFICATION'").get(0)[0]);
	}

	@Test
	void editOfOneRuleIsSavedWithPlainTextMailsAndPointOfContact() throws Exception {
		// Both properties hold only for the call and are cleared in finally, so other tests don't
		// see them.
		System.setProperty("notification.html", "false");
		System.setProperty("license.type", "MSP");
		try {
			// The arguments are rule type, subject, body, comma-separated ids and enabled. The two
			// ids give two group rows, and the first in USERID order carries ORGROLEID 12.
			util.updateNotificationDetails("Problem_Closed", "New $Title", "Body", "5001,200", true);
		} finally {
			System.clearProperty("notification.html");
			System.clearProperty("license.type");
		}
		assertTrue(util.isNotificationEnabled("Problem_Closed"));
		List<Object[]> users = users("Problem_Closed");
		assertEquals(2, users.size());
		assertEquals(12L, users.get(0)[1]);
		assertEquals(5001L, users.get(1)[0]);

		// Disabling with the string "null" as subject saves only the flag: subject, body and group
		// keep their earlier values.
		util.updateNotificationDetails("Problem_Closed", "null", "Lost", "", false);
		assertEquals("New $Title", util.getNotificationDetails("Problem_Closed").getFirstValue("NotificationContent", "SUBJECT"));
		assertEquals("Body", util.getNotificationDetails("Problem_Closed").getFirstValue("NotificationContent", "CONTENT"));
		assertFalse(util.isNotificationEnabled("Problem_Closed"));
		assertEquals(2, users("Problem_Closed").size());

		// A rule whose module is None is still found by its type and given its group.
		sql("MERGE INTO NotificationContent (NOTIFICATIONCONTENTID, NOTIFICATIONTYPE, MODULE) KEY(NOTIFICATIONCONTENTID) VALUES (5004, 'Problem_T5New', 'None')");
		util.updateNotificationDetails("Problem_T5New", "New", "Body", "5001", true);
		assertEquals(5001L, users("Problem_T5New").get(0)[0]);
	}

	@Test
	void userNotificationTemplatesAreReadAndDeletedThroughTheApi() throws Exception {
		// An existing id gives the template as JSON, and an unknown id gives null.
		assertEquals("Off", NotificationUtil.getNotificationTemplateDetails(5002L).getString("subject"));
		assertNull(NotificationUtil.getNotificationTemplateDetails(5999L));
		sql("MERGE INTO NotificationContent (NOTIFICATIONCONTENTID, NOTIFICATIONTYPE, MODULE) KEY(NOTIFICATIONCONTENTID) VALUES (5003, 'Problem_T5Gone', 'None')");
		// The same template is deleted twice: the first call reports success, the second reports
		// failed, and the lookup is null after each.
		for (String status : new String[]{"success", "failed"}) {
			assertEquals(status, NotificationUtil.deleteNotificationTemplate(5003L).getResultJSON(EntityOperation.DELETE).getJSONObject("response_status").get("status"));
			assertNull(NotificationUtil.getNotificationTemplateDetails(5003L));
		}
	}

	/**
	 * An empty subclass, used only to see which class getInstance creates.
	 */
	public static class OwnNotificationUtil extends NotificationUtil {
	}

	@Test
	void instanceIsTheRegisteredClass() throws Exception {
		// Reflection clears the cached notifyUtil so that getInstance builds a new one under the
		// property. It is cleared again afterwards, so the next call returns to the default class.
		Field instance = NotificationUtil.class.getDeclaredField("notifyUtil");
		instance.setAccessible(true);
		instance.set(null, null);
		System.setProperty("NOTIFICATIONUTIL", OwnNotificationUtil.class.getName());
		try {
			assertTrue(NotificationUtil.getInstance() instanceof OwnNotificationUtil);
		} finally {
			System.clearProperty("NOTIFICATIONUTIL");
			instance.set(null, null);
		}
		assertEquals(NotificationUtil.class, NotificationUtil.getInstance().getClass());
	}
}
