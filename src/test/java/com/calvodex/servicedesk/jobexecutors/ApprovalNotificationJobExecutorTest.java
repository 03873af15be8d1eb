/*
 * Runs approval jobs through ApprovalJobRunner with a job JSON built from an entity name and a
 * store object. The tests check the mail received by an in-process GreenMail SMTP server and the
 * approver of each PendingApproval row. The server starts once on port 3067, and mail.smtp.port
 * points the sender at it. Before each test the mailboxes are emptied and the four pending
 * approvals are reset to approvers 6001, 6001, 6002 and 6003.
 */
package com.calvodex.servicedesk.jobexecutors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.servicedesk.examples.ApprovalJobRunner;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApprovalNotificationJobExecutorTest {
	/**
	 * SMTP only, on port 3067, with a null bind address.
	 */
	private static final GreenMail MAIL = new GreenMail(new ServerSetup(3067, null, ServerSetup.PROTOCOL_SMTP));

	@BeforeAll
	static void start() throws Exception {
		MAIL.start();
		System.setProperty("mail.smtp.port", "3067");
		DataAccessUtil db = DataAccessUtil.getInstance();
		// Only user 6001 has an address; 6002's is NULL, and user 6099 used below has no row at
		// all.
		db.execute("INSERT INTO AaaContactInfo (USER_ID, EMAILID) VALUES (6001, 'ann@test'), (6002, NULL)");
		// Ann (6001) and Cy (6003) each have Bob (6002) as backup approver.
		db.execute("INSERT INTO BackupApproverConfig (CONFIGID, USERID, BACKUPUSERID) VALUES (6001, 6001, 6002), (6003, 6003, 6002)");
	}

	@AfterAll
	static void stop() {
		MAIL.stop();
		System.clearProperty("mail.smtp.port");
	}

	@BeforeEach
	void approvals() throws Exception {
		MAIL.purgeEmailFromAllMailboxes();
		// Deletes and reinserts the approvals so that reassignments made by one test never reach
		// the next.
		DataAccessUtil.getInstance().execute("DELETE FROM PendingApproval WHERE APPROVALID BETWEEN 6001 AND 6004");
		DataAccessUtil.getInstance().execute("INSERT INTO PendingApproval (APPROVALID, APPROVERID) VALUES (6001, 6001), (6002, 6001), (6003, 6002), (6004, 6003)");
	}

	private static void run(String entityName, String store) throws Exception {
		// The store is spliced in as raw text; org.json's lenient parser accepts the unquoted keys
		// and single quotes used here.
		ApprovalJobRunner.run(new JSONObject("{job_id: 6000, input: {ENTITY_NAME: '" + entityName + "', ENTITY_ID: 1}, store: " + store + "}"));
	}

	private static List<Object> approvers() throws Exception {
		List<Object> approvers = new ArrayList<>();
		// Orders by APPROVALID so that the lists compare position by position with approvals 6001
		// to 6004.
		DataAccessUtil.getInstance().execute("SELECT APPROVERID FROM PendingApproval WHERE APPROVALID BETWEEN 6001 AND 6004 ORDER BY APPROVALID").forEach(row -> approvers.add(row[0]));
		return approvers;
	}

	@Test
	void approvalMailGoesToEachRecipientWithAnAddressWithTheModuleLink() throws Exception {
		// Of the recipients 6001, 6002 and 6099, only 6001 has an address, so exactly one mail is
		// sent. The JSON "\n" becomes a line break that is mailed as <br>, and $ChangeLink becomes
		// the change link with moduleId 42 and PORTALID 7.
		run("approval", "{helpdeskId: 7, module: 'Change', moduleId: 42, data: {notification: {subject: 'Approve 42',"
				+ " description: 'Please approve\\n$ChangeLink', recipients: [6001, 6002, 6099]}}}");
		MimeMessage[] mails = MAIL.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("ann@test", mails[0].getAllRecipients()[0].toString());
		assertEquals("Approve 42", mails[0].getSubject());
		assertEquals("Please approve<br>http://localhost:8080/ui/changes?mode=detail&entity_id=42&PORTALID=7", GreenMailUtil.getBody(mails[0]));
		// Without helpdeskId the link ends in PORTALID=1. The mailbox is not purged within a test,
		// so this is message index 1.
		run("approval", "{module: 'Change', moduleId: 42, data: {notification: {subject: 'Approve 42', description: '$ChangeLink', recipients: [6001]}}}");
		assertTrue(GreenMailUtil.getBody(MAIL.getReceivedMessages()[1]).endsWith("&PORTALID=1"));
	}

	@Test
	void backupApproverMailIsSentAsHtml() throws Exception {
		// The address comes from the store, not from a user's contact row.
		run("BackUp_Approving", "{email: 'bob@test', subject: 'Backup', description: '<b>Ann</b> is away'}");
		MimeMessage[] mails = MAIL.getReceivedMessages();
		assertEquals(1, mails.length);
		assertTrue(mails[0].getContentType().startsWith("text/html"));
		assertEquals("<b>Ann</b> is away", GreenMailUtil.getBody(mails[0]));
	}

	@Test
	void backupApproverTakesThePendingApprovalsAndGivesBackOnlyTheMovedOnes() throws Exception {
		// Adding the backup from one second ago moves both of 6001's approvals to 6002. Approval
		// 6004 stays with 6003, because only config 6001 is run.
		run("BackUp_Approver_Config", "{operation: 'add', userId: 6001, configId: 6001, from: " + (System.currentTimeMillis() - 1000) + "}");
		assertEquals(List.of(6002L, 6002L, 6002L, 6003L), approvers());
		// Cancelling gives back only the two moved approvals; approval 6003 stays with 6002, whose
		// own approval it was.
		run("BackUp_Approver_Config", "{operation: '_cancel', userId: 6001, backupUserId: 6002}");
		assertEquals(List.of(6001L, 6001L, 6002L, 6003L), approvers());
	}

	@Test
	void nothingMovesForAnotherOperationOrJob() throws Exception {
		// Neither the "edit" operation nor the entity name without _Config moves any approval or
		// sends any mail.
		run("BackUp_Approver_Config", "{operation: 'edit', userId: 6001, configId: 6001, from: 0}");
		run("BackUp_Approver", "{operation: 'add', userId: 6001, configId: 6001, from: 0}");
		assertEquals(List.of(6001L, 6001L, 6002L, 6003L), approvers());
		assertEquals(0, MAIL.getReceivedMessages().length);
	}
}
