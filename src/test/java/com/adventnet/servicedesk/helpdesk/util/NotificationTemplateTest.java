/*
 * Checks how NotificationUtil fills $-placeholders in mail templates from a record's data object,
 * how it builds links and how it sends mail. @BeforeAll merges users, a site with a postal
 * address, a pick-list value, an account, change descriptive fields and a task, keyed so that
 * reruns don't duplicate them. Each test builds its record with record() and compares the whole
 * replaced string, so a change in any one placeholder's output shows up.
 */
package com.adventnet.servicedesk.helpdesk.util;

import static com.adventnet.servicedesk.helpdesk.util.NotificationRulesTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.mdh.MDHThreadLocal;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NotificationTemplateTest {
	/**
	 * A fixed time in epoch milliseconds. The expectations format it with the same helpers the
	 * code uses instead of writing a literal.
	 */
	private static final long TIME = 1767261600000L;
	private static NotificationUtil util;

	@BeforeAll
	static void data() throws Exception {
		util = NotificationUtil.getInstance();
		sql("MERGE INTO AaaUser (USER_ID, FIRST_NAME) KEY(USER_ID) VALUES (5001, 'Ann')");
		// The signature's newline is expected to come out as <br> in $EmailSignature.
		sql("MERGE INTO SDUser (USERID, FIRSTNAME, USERTYPE, SIGNATURE) KEY(USERID) VALUES (5001, 'Ann', 'Requester', 'Ann\nSupport')");
		sql("MERGE INTO AaaLogin (LOGIN_ID, USER_ID, NAME) KEY(LOGIN_ID) VALUES (5001, 5001, 't5ann')");
		sql("MERGE INTO AaaPostalAddress (POSTALADDR_ID, DOOR_NO, LANDMARK, CITY, POSTALCODE) KEY(POSTALADDR_ID) VALUES (5001, '12', 'Park', 'Leeds', 'LS1')");
		sql("MERGE INTO SDOrganization (ORG_ID, NAME, DESCRIPTION, POSTALADDR_ID) KEY(ORG_ID) VALUES (5001, 'Leeds office', 'Head office', 5001)");
		sql("MERGE INTO UDF_PickListValues (PICKLISTID, VALUE) KEY(PICKLISTID) VALUES (5001, 'Blue')");
		sql("MERGE INTO AccountDefinition (ACCOUNTID, NAME) KEY(ACCOUNTID) VALUES (5001, 'Acme')");
		// Mapping site 5001 to account 5001 is what gives the problem its $AccountName.
		sql("MERGE INTO AccountSiteMapping (ACCOUNTID, SITEID) KEY(SITEID) VALUES (5001, 5001)");
		// This BACKOUT description holds an inline image, so that the rewriting of its src can be
		// checked.
		sql("MERGE INTO ChangeDescriptiveFields (ID, CHANGEID, NAME, DESCRIPTION) KEY(ID) VALUES (5001, 5001, 'BACKOUT', '<p>Undo <img src=\"/i/2.png\"></p>')");
		sql("MERGE INTO ChangeDescriptiveFields (ID, CHANGEID, NAME, DESCRIPTION) KEY(ID) VALUES (5002, 5001, 'UAT_DESCRIPTION', '<p>Tested</p>')");
		// The task's MODULE and ENTITYID, Change and 77, feed $EntityLink.
		sql("MERGE INTO TaskTable (TASKID, MODULE, ENTITYID) KEY(TASKID) VALUES (5001, 'Change', 77)");
	}

	/** Columns and values; Table.COLUMN starts a row of that table. */
	private static DataObject record(String table, Object... columnsAndValues) {
		// The first row belongs to the given table. A dotted name such as Problem_Fields.UDF_PICK1
		// starts a new row of that table, and the plain names after it go to that row.
		DataObject dataObject = new WritableDataObject();
		Row row = new Row(table);
		dataObject.addRow(row);
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			String[] name = columnsAndValues[i].toString().split("\\.");
			// Only a name with exactly one dot starts a row. For any other name, the part after
			// its last dot is set on the current row.
			if (name.length == 2) {
				row = new Row(name[0]);
				dataObject.addRow(row);
			}
			// Columns and values must come in pairs; an odd count runs past the end of the array.
			row.set(name[name.length - 1], columnsAndValues[i + 1]);
		}
		return dataObject;
	}

	@Test
	void problemTemplateGetsNamesSiteUdfAccountDateAndSignature() throws Exception {
		// Logs in as the seeded login, so that the placeholders tied to the current user resolve
		// to user 5001.
		ServiceDeskUtil.setLoggedInUser("t5ann");
		// UDF_CHAR1 follows the dotted UDF_PICK1, so it lands in the Problem_Fields row.
		DataObject problem = record("Problem", "PROBLEMID", 5001L, "TITLE", "Printers", "STATUSID", 1L, "PRIORITYID", 3L, "URGENCYID", 4L,
				"CATEGORYID", 3L, "OWNERID", 5001L, "SITEID", 5001L, "REPORTEDTIME", TIME, "Problem_Fields.UDF_PICK1", 5001L, "UDF_CHAR1", "x");
		String text = "$ProblemID $Title $Status $Priority $Urgency $Category $SubCategory $ReportedBy $Technician|$siteAddress|$siteCity|"
				+ "$sitePostalcode|$siteDescription|$Site|$UDF_PICK1 $UDF_CHAR1|$CreatedDate|$DueByDate|$AccountName|$EmailSignature";
		System.setProperty("license.type", "MSP");
		try {
			// $SubCategory gives nothing, leaving two spaces after the category. $ReportedBy gives
			// N/A, and $DueByDate is empty because the record has no due date.
			assertEquals("5001 Printers Open High Urgent Network  N/A Ann|12  Park|Leeds|LS1|Head office|Leeds office|Blue x|"
					+ NotificationFactory.formateDate(TIME, "dd-MMM-yyyy HH:mm") + "||Acme|Ann<br>Support",
					util.getReplacedString(text, problem, util.getReplaceListForProblem(), false));
		} finally {
			System.clearProperty("license.type");
		}
	}

	@Test
	void changeTemplateEncodesAndReadsDescriptiveFields() throws Exception {
		DataObject change = record("ChangeDetails", "CHANGEID", 5001L, "TITLE", "<b>Move</b>", "WFSTATUSID", 2L, "WFSTAGEID", 9L, "RISKID", 3L,
				"SLAID", 1L, "CHANGETYPEID", 4L, "REASONFORCHANGEID", 2L, "SCHEDULEDSTARTTIME", TIME,
				"ChangeToDescription.FULL_DESCRIPTION", "<img src=\"/inline/1.png\">", "ChangeDefaultFields.BACKOUTPLAN", 5001L);
		String text = "$ChangeTitle|$StatusName|$StageName|$Risk|$SLAName|$ChangeType|$ReasonForChange|$Impact|$Description|$BackOut|$UATDescription|$ScheduledStartTime";
		// With true as the last argument, the title is HTML-encoded while description fields keep
		// their markup. Their inline images are tagged with change or change_descriptive_field and
		// id 5001. $StageName shows 9, and $Impact is empty.
		assertEquals("&lt;b&gt;Move&lt;/b&gt;|In Progress|9|High|Standard change|Emergency|Fix||<img src=\"/inline/1.png?entity=change&amp;entity_id=5001\">|"
				+ "<p>Undo <img src=\"/i/2.png?entity=change_descriptive_field&amp;entity_id=5001\"></p>|<p>Tested</p>|"
				+ ServiceDeskUtil.getTimeAsString(null, TIME, null), util.getReplacedString(text, change, util.getReplaceListForChange(), true));
		// With false, nothing is encoded and the descriptive fields come out as text without their
		// tags.
		assertEquals("Undo|Tested|<b>Move</b>", util.getReplacedString("$BackOut|$UATDescription|$ChangeTitle", change, util.getReplaceListForChange(), false));
	}

	@Test
	void reminderTaskAndApprovalTemplates() throws Exception {
		// The helpdesk id is the PORTALID that appears in $EntityLink.
		MDHThreadLocal.setHelpdeskId(1L);
		DataObject reminder = record("TaskTable", "TASKID", 5001L, "MODULE", "Change", "TASKTEXT", "Call");
		assertEquals("http://localhost:8080/ui/changes?mode=detail&entity_id=77&PORTALID=1|Call",
				util.getReplacedString("$EntityLink|$ReminderDescription", reminder, NotificationUtil.getReplaceListForEventReminder(), false));
		// A task with no creator gives N/A for $CreatedBy.
		assertEquals("Ann|N/A", util.getReplacedString("$Technician|$CreatedBy", record("TaskDetails", "OWNERID", 5001L), NotificationUtil.getReplaceListForTask(), false));
		assertEquals("Approved|ok", util.getReplacedString("$ApproveStatus|$ApproveComments", record("ApprovalDetails", "STATUSID", 2L, "COMMENTS", "ok"),
				util.getReplaceListForRequestApproval(), false));
	}

	@Test
	void linksAreAbsolute() throws Exception {
		// $RequestLink becomes an absolute request URL that ends with the given id.
		assertEquals("see http://localhost:8080/WorkOrder.do?woMode=viewWO&woID=5", util.replaceLink("see $RequestLink", 5L, "Request"));
		// A relative href is prefixed with the server's base URL, and the rest of the markup stays
		// as it is.
		assertEquals("<a href=\"http://localhost:8080/x.do?a=1\">x</a>", util.relativeToAbsoluteURL("<a href=\"/x.do?a=1\">x</a>"));
	}

	@Test
	void mailIsSentAsHtmlOrPlainText() throws Exception {
		// A dynamic port avoids clashes. The mail code is pointed at it through mail.smtp.port.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		try {
			// By default the body is sent as HTML, with both \r\n and \n turned into <br>. The
			// returned id is the message's Message-ID.
			String id = util.checkFormatAndSendMail("ann@example.org", "Hi", "a\r\nb\nc");
			System.setProperty("notification.html", "false");
			// With notification.html false, the body is sent as plain text, and the \n arrives as
			// \r\n after SMTP transport.
			util.checkFormatAndSendMail("ann@example.org", "Hi", "a\nb");
			MimeMessage[] mails = smtp.getReceivedMessages();
			assertEquals(id, mails[0].getMessageID());
			assertEquals("a<br>b<br>c", mails[0].getContent());
			assertEquals("text/html; charset=UTF-8", mails[0].getContentType());
			assertEquals("a\r\nb", mails[1].getContent());
			assertEquals("text/plain; charset=UTF-8", mails[1].getContentType());
		} finally {
			System.clearProperty("mail.smtp.port");
			System.clearProperty("notification.html");
			// Stopped in finally, so a failed assertion does not leave the server running.
			smtp.stop();
		}
	}
}
