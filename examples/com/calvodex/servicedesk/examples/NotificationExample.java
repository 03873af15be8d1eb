/*
 * Renders one problem notification and mails it. main sets the acting login and the help desk,
 * then stops early with a message if the rule is off or unknown. It loads the problem with its
 * description and field rows, fills the rule's subject and content with the problem's values,
 * passes the content through replaceLink and relativeToAbsoluteURL, and sends it.
 */
package com.calvodex.servicedesk.examples;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.helpdesk.util.NotificationUtil;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.mdh.MDHThreadLocal;

import java.util.ArrayList;

/**
 * Fills the template of a problem's notification rule with a problem of the database and mails it over SMTP (settings
 * mail.smtp.host and mail.smtp.port). Arguments: the problem's id, the address to mail to, and the rule (default
 * Problem_Created). It acts as the login of the setting example.login.
 */
public class NotificationExample {
	public static void main(String[] args) throws Exception {
		ServiceDeskUtil.setLoggedInUser(ServiceDeskUtil.getSetting("example.login"));
		MDHThreadLocal.setHelpdeskId(Long.valueOf(ServiceDeskUtil.getSetting("helpdesk.id")));
		Long problemId = Long.valueOf(args[0]);
		// args[0] and args[1] must always be given; when there is no third argument, the rule
		// Problem_Created is used.
		String type = args.length > 2 ? args[2] : "Problem_Created";
		NotificationUtil util = NotificationUtil.getInstance();
		if (!util.isNotificationEnabled(type)) {
			System.out.println("The rule " + type + " is off or unknown: nothing is sent.");
			return;
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable("Problem"));
		query.addSelectColumn(Column.getColumn("Problem", "*"));
		for (String table : new String[]{"ProblemToDescription", "Problem_Fields"}) {
			// Both tables join on PROBLEMID, so their columns come into the same data object that
			// getReplacedString fills the templates from.
			query.addJoin(new Join("Problem", table, new String[]{"PROBLEMID"}, new String[]{"PROBLEMID"}, 1));
			query.addSelectColumn(Column.getColumn(table, "*"));
		}
		query.setCriteria(new Criteria(Column.getColumn("Problem", "PROBLEMID"), problemId, QueryConstants.EQUAL));
		DataObject problem = DataAccessUtil.getInstance().get(query);
		if (problem.isEmpty()) {
			System.out.println("There is no problem " + problemId + ".");
			return;
		}
		// The rule's NotificationContent row holds the SUBJECT and CONTENT templates that are
		// filled below.
		Row rule = util.getNotificationDetails(type).getRow("NotificationContent");
		ArrayList replaceList = util.getReplaceListForProblem();
		String subject = util.getReplacedString((String) rule.get("SUBJECT"), problem, replaceList, false);
		String content = util.replaceLink(util.getReplacedString((String) rule.get("CONTENT"), problem, replaceList, false), problemId, "Problem");
		// The mail gets the content with absolute URLs, but the printout below shows the content
		// as it was before that step.
		String messageId = util.checkFormatAndSendMail(args[1], subject, util.relativeToAbsoluteURL(content));
		System.out.println("Sent " + messageId + " to " + args[1] + "\nSubject: " + subject + "\n" + content);
	}
}
