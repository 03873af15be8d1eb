/*
 * Feeds CSV rows through SolutionImportRunner.importRows, using a fixed column mapping and
 * per-test default properties, and checks the JSON input each row becomes. The tests cover parsing
 * by field type, falling back to defaults, and the rules that replace values the user may not set;
 * the last test checks the per-operation role checks of SolutionImportAgent. importAs sets the
 * logged-in user first, because that user decides which values survive. The fixture rows are
 * inserted once for the class and never removed.
 */
package com.calvodex.servicedesk.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.servicedesk.examples.SolutionImportRunner;

import java.io.StringReader;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SolutionImportAgentTest {
	/**
	 * importAs puts this heading line before the rows, so each row gives its cells in this order,
	 * and trailing cells may be left out.
	 */
	private static final String HEADERS = "Title,Topic,Owners,Created,Updated,Status,Public,By,Groups,Accounts";

	@BeforeAll
	static void rows() throws Exception {
		DataAccessUtil db = DataAccessUtil.getInstance();
		// Topic 6101 is trashed and 6102 is not; the rules test relies on the difference.
		db.execute("INSERT INTO TopicDefinition (TOPICID, TOPICNAME, ISTRASHED) VALUES (6101, 'Trash', TRUE), (6102, 'Network', FALSE)");
		// Author (6110) may add solutions only; Req (6111) is a requester without roles.
		db.execute("INSERT INTO SDUser (USERID, FIRSTNAME, USERTYPE) VALUES (6110, 'Author', 'Technician'), (6111, 'Req', 'Requester')");
		db.execute("INSERT INTO AaaLogin (LOGIN_ID, USER_ID, NAME) VALUES (6110, 6110, 'author6110')");
		db.execute("INSERT INTO AaaAccount (ACCOUNT_ID, LOGIN_ID) VALUES (6110, 6110)");
		// Grants the role by its name; if no AaaRole has that name, nothing is inserted and the
		// author has no role.
		db.execute("INSERT INTO SDAuthorizedRole (ACCOUNT_ID, ROLE_ID) SELECT 6110, ROLE_ID FROM AaaRole WHERE NAME = 'CreateSolutions'");
	}

	private static Properties properties(String text) throws Exception {
		Properties properties = new Properties();
		// Each ';' becomes a line break so one string can hold several properties, which means a
		// value can never contain ';'. For example, "owner=1, 6110" gives owner the value "1,
		// 6110".
		properties.load(new StringReader(text.replace(';', '\n')));
		return properties;
	}

	private static List<Object> importAs(String login, String defaults, String... rows) throws Exception {
		ServiceDeskUtil.setLoggedInUser(login);
		List<String> lines = new ArrayList<>(List.of(HEADERS));
		lines.addAll(List.of(rows));
		// Each key is an input field name and each value is the CSV heading it is read from.
		return SolutionImportRunner.importRows(lines, properties("title=Title;topic=Topic;owner=Owners;created_time=Created;last_updated_time=Updated;"
				+ "approval_status=Status;is_public=Public;created_by=By;user_group_mapping=Groups;associated_accounts=Accounts"), properties(defaults));
	}

	@Test
	void rowBecomesInputByFieldType() throws Exception {
		// The title is trimmed, " YES " becomes "true" over the default false, and the quoted
		// "Ann, Bob" stays one cell that splits into two names. The empty Updated cell is skipped,
		// and Acme is dropped without an MSP licence.
		JSONObject input = (JSONObject) importAs("administrator", "approval_status=1;is_public=false", " Disk full ,Network,\"Ann, Bob\",2024-03-01 09:30,,Approved, YES ,Author,,Acme").get(0);
		assertEquals("Disk full", input.get("title"));
		assertEquals(6102L, input.getJSONObject("topic").get("id"));
		assertEquals("[{\"name\":\"Ann\"},{\"name\":\"Bob\"}]", input.get("owner").toString());
		// The created time "2024-03-01 09:30" is read in the system default zone, so the test
		// computes the epoch milliseconds the same way.
		assertEquals(LocalDateTime.of(2024, 3, 1, 9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), input.getJSONObject("created_time").get("value"));
		assertEquals(3L, input.getJSONObject("approval_status").get("id"));
		assertEquals("true", input.get("is_public"));
		// "Author" resolves to user 6110 through that user's first name.
		assertEquals(6110L, input.getJSONObject("created_by").get("id"));
		assertFalse(input.has("associated_accounts"));
		// license.type is cleared in finally so that the other tests run without an MSP licence.
		System.setProperty("license.type", "MSP");
		try {
			input = (JSONObject) importAs("administrator", "", "Disk full,,,,,Draft,,,,\"Acme, Beta\"").get(0);
		} finally {
			System.clearProperty("license.type");
		}
		// "Draft" maps to status id 1, and the quoted "Acme, Beta" becomes two account names.
		assertEquals(1L, input.getJSONObject("approval_status").get("id"));
		assertEquals("[{\"name\":\"Acme\"},{\"name\":\"Beta\"}]", input.get("associated_accounts").toString());
	}

	@Test
	void missingFieldsTakeTheirDefaults() throws Exception {
		// The row gives only a title, so every other field comes from the defaults. The owner "1,
		// 6110" becomes two ids as strings, created_by 6111 is dropped because that user is a
		// requester, and a created time 100 seconds in the future is dropped.
		JSONObject input = (JSONObject) importAs("administrator", "topic=1;owner=1, 6110;approval_status=2;is_public=false;created_by=6111;"
				+ "last_updated_by=6110;created_time=" + (System.currentTimeMillis() + 100000), "Disk full").get(0);
		assertEquals(1L, input.getJSONObject("topic").getLong("id"));
		assertEquals("[{\"id\":\"1\"},{\"id\":\"6110\"}]", input.get("owner").toString());
		assertEquals(2L, input.getJSONObject("approval_status").getLong("id"));
		assertEquals("false", input.get("is_public"));
		assertFalse(input.has("created_by"));
		assertEquals(6110L, input.getJSONObject("last_updated_by").getLong("id"));
		assertFalse(input.has("created_time"));
	}

	@Test
	void rulesReplaceTrashedTopicsUnapprovedStatusesAndBadTimes() throws Exception {
		// author6110 has only the CreateSolutions role. Row A has a trashed topic, an "Approved"
		// status and an updated time earlier than its created time. Row B has an unknown topic and
		// an unknown creator. Row C has a created time that cannot be parsed.
		List<Object> results = importAs("author6110", "topic=1;approval_status=2;is_public=false;last_updated_time=1000",
				"A,Trash,,2024-03-02 10:00,2024-03-01 10:00,Approved,maybe,,Staff",
				"B,Nowhere,,,2024-03-01 10:00,Expired,No,Nobody",
				"C,Network,,tomorrow");
		JSONObject a = (JSONObject) results.get(0);
		assertEquals(1L, a.getJSONObject("topic").getLong("id"));
		assertEquals(2L, a.getJSONObject("approval_status").getLong("id"));
		// This expects a Boolean true, unlike the string values elsewhere, so "maybe" is read as a
		// boolean.
		assertEquals(true, a.get("is_public"));
		// The updated time comes before the created time, so it is dropped, and the default 1000
		// is not used in its place.
		assertFalse(a.has("last_updated_time"));
		JSONObject b = (JSONObject) results.get(1);
		assertEquals(1L, b.getJSONObject("topic").getLong("id"));
		assertEquals(2L, b.getJSONObject("approval_status").getLong("id"));
		assertEquals("false", b.get("is_public"));
		assertFalse(b.has("created_by") || b.has("last_updated_time"));
		// The third result is not input; the test only expects its text to name the bad value.
		assertTrue(results.get(2).toString().contains("tomorrow"));
	}

	@Test
	void eachOperationNeedsItsSolutionsRole() throws Exception {
		// Only the operation matters here; the other three arguments are null.
		SolutionImportAgent agent = new SolutionImportAgent("Solutions");
		ServiceDeskUtil.setLoggedInUser("author6110");
		assertTrue(agent.isAuthorizedForEntityOperation(EntityOperation.ADD, null, null, null));
		assertFalse(agent.isAuthorizedForEntityOperation(EntityOperation.UPDATE, null, null, null));
		assertFalse(agent.isAuthorizedForEntityOperation(EntityOperation.DELETE, null, null, null));
	}
}
