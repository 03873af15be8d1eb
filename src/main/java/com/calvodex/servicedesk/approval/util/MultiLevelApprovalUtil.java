/*
 * Sends approval mails at once. The link variable in the description is resolved once for the
 * record, then each recipient's address is read from AaaContactInfo and sent the same subject and
 * body.
 */
package com.calvodex.servicedesk.approval.util;

import com.adventnet.servicedesk.helpdesk.util.NotificationUtil;
import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Approval mails. A notification is {"subject": …, "description": …, "recipients": [user ids]}; its description may
 * hold the link variable of its module ($ChangeLink, $RequestLink, $ProblemLink or $ReleaseLink).
 */
public class MultiLevelApprovalUtil {
	private static final Logger LOGGER = Logger.getLogger(MultiLevelApprovalUtil.class.getName());
	private static final MultiLevelApprovalUtil INSTANCE = new MultiLevelApprovalUtil();

	public static MultiLevelApprovalUtil getInstance() {
		return INSTANCE;
	}

	/** Sends the notification's mail now to each recipient's mail address, the module's link filled in for moduleId. */
	public void sendApprovalNotificationImmediately(JSONObject notification, String module, Long moduleId, Object arg4) throws Exception {
		NotificationUtil notificationUtil = NotificationUtil.getInstance();
		// Replaced once before the loop, since every recipient gets the same text.
		String description = notificationUtil.replaceLink(notification.getString("description"), moduleId, module);
		JSONArray recipients = notification.getJSONArray("recipients");
		for (int i = 0; i < recipients.length(); i++) {
			// getLong throws on an entry that is not a number, which stops the mails still to be
			// sent.
			String email = (String) DataAccessUtil.getInstance().getValue("SELECT EMAILID FROM AaaContactInfo WHERE USER_ID = ?", recipients.getLong(i));
			if (email == null) {
				// A recipient without an address is logged and skipped, and the others still get
				// the mail.
				LOGGER.log(Level.WARNING, "User {0,number,#} has no mail address: the approval mail is not sent to it", recipients.get(i));
			} else {
				notificationUtil.checkFormatAndSendMail(email, notification.getString("subject"), description);
			}
		}
	}
}
