/*
 * Loads notification rules together with their escalation rows, and sends mail. Both public
 * getNotificationDetails overloads only build a criterion and share one query that joins
 * NotificationContent to EscalateToMediator and EscalateToN; isNotificationEnabled reads ISENABLED
 * from that result. sendMailNotification builds an OutgoingMail from its arguments and hands it to
 * sendMail, which opens a new SMTP session from the settings for every mail.
 */
package com.adventnet.servicedesk.notification.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.servicedesk.mailutils.OutgoingMail;
import com.calvodex.servicedesk.mailutils.OutgoingMailBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Notification rules (NotificationContent with its escalation users) and the sending of mails over SMTP, to the host
 * and port of the settings mail.smtp.host and mail.smtp.port, from the address mail.from.
 */
public class NotificationFactory {
	private static final NotificationFactory INSTANCE = new NotificationFactory();

	public static NotificationFactory getInstance() {
		return INSTANCE;
	}

	public boolean isNotificationEnabled(String notificationName) throws Exception {
		// Only a Boolean TRUE flag counts as enabled.
		return Boolean.TRUE.equals(getNotificationDetails(notificationName).getFirstValue("NotificationContent", "ISENABLED"));
	}

	/** The rule of that type with its EscalateToMediator and EscalateToN rows. */
	public DataObject getNotificationDetails(String notificationName) throws Exception {
		return getNotificationDetails(new Criteria(Column.getColumn("NotificationContent", "NOTIFICATIONTYPE"), notificationName, QueryConstants.EQUAL));
	}

	public DataObject getNotificationDetails(Long notificationContentId) throws Exception {
		return getNotificationDetails(new Criteria(Column.getColumn("NotificationContent", "NOTIFICATIONCONTENTID"), notificationContentId, QueryConstants.EQUAL));
	}

	private DataObject getNotificationDetails(Criteria criteria) throws Exception {
		SelectQuery query = new SelectQueryImpl(Table.getTable("NotificationContent"));
		// EscalateToMediator joins on the rule's ESCALATETOID, and EscalateToN joins on the
		// mediator's, so the escalation users come through the mediator.
		query.addJoin(new Join("NotificationContent", "EscalateToMediator", new String[]{"ESCALATETOID"}, new String[]{"ESCALATETOID"}, 1));
		query.addJoin(new Join("EscalateToMediator", "EscalateToN", new String[]{"ESCALATETOID"}, new String[]{"ESCALATETOID"}, 1));
		for (String table : new String[]{"NotificationContent", "EscalateToMediator", "EscalateToN"}) {
			query.addSelectColumn(Column.getColumn(table, "*"));
		}
		query.setCriteria(criteria);
		// DataAccessUtil.get leaves out the rows of tables whose columns are all null, so a rule
		// with no escalation still comes back as its NotificationContent row alone.
		return DataAccessUtil.getInstance().get(query);
	}

	/** The time in that pattern, or "" when there is none. */
	public static String formateDate(Long time, String pattern) {
		// A new SimpleDateFormat is made on each call and uses the JVM's default time zone:
		// 3600000 with the pattern HH:mm gives 01:00 when that zone is UTC.
		return time == null ? "" : new SimpleDateFormat(pattern).format(new Date(time));
	}

	public void sendMailNotification(String toAddress, String subject, String description, Object arg4, String contentType) throws Exception {
		// arg4 is not read; the mail is marked as a system notification, and contentType applies
		// to the description.
		sendMail(new OutgoingMailBuilder().setSystemNotification(true).setToAddress(toAddress).setTitle(subject).setContentType(contentType).setDescription(description).build());
	}

	/** Sends the mail to its comma separated addresses and returns its message id. */
	public String sendMail(OutgoingMail mail) throws Exception {
		Properties props = new Properties();
		// The settings are read on every send, so a changed host or port applies to the next mail.
		props.put("mail.smtp.host", ServiceDeskUtil.getSetting("mail.smtp.host"));
		props.put("mail.smtp.port", ServiceDeskUtil.getSetting("mail.smtp.port"));
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(ServiceDeskUtil.getSetting("mail.from")));
		// InternetAddress.parse splits at commas, so two addresses separated by a comma give two
		// recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.toAddress));
		message.setSubject(mail.title, "UTF-8");
		// The content type, such as text/html, gets charset=UTF-8 appended, so contentType should
		// not name a charset of its own.
		message.setContent(mail.description, mail.contentType + "; charset=UTF-8");
		Transport.send(message);
		// The message id is read after Transport.send, which saves the message's changes and so
		// sets its Message-ID header.
		return message.getMessageID();
	}
}
