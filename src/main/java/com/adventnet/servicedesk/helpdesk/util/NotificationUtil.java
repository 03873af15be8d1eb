/*
 * Manages notification templates and their recipient lists, and builds the text that notifications
 * carry. Edits load NotificationContent rows, set ISENABLED, and replace a template's recipients
 * by pointing its ESCALATETOID at an EscalateToMediator row whose EscalateToN rows hold user IDs
 * (or, under an MSP license, a role); the request-driven edit also writes admin audit history for
 * Problem and Solutions. Most getReplaceListFor* methods return {column, table, placeholder}
 * triples that getReplacedString walks, reading each column from a DataObject, turning IDs into
 * names and substituting the result into a title. replaceLink and relativeToAbsoluteURL turn link
 * placeholders and relative hrefs into absolute URLs on the configured host, and
 * checkFormatAndSendMail sends the finished text. getInstance lazily creates one shared instance,
 * and it also fills a static ServiceDeskUtil field that getReplacedString reads.
 */
package com.adventnet.servicedesk.helpdesk.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.ActionInfo;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.servicedesk.common.StringUtil;
import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.adventnet.servicedesk.util.QueueUtil;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.HdServiceDeskUtil;
import com.adventnet.servicedesk.utils.MSPFactory;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;
import com.calvodex.mdh.MDHSettings;
import com.calvodex.mdh.MDHThreadLocal;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.APIResult;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.FieldDiff;
import com.calvodex.sdpod.v3api.InputData;
import com.calvodex.sdpod.v3api.WorkflowSDPODAPIUtil;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.utils.ReminderAPIUtil;
import com.calvodex.servicedesk.change.ChangeAdminUtil;
import com.calvodex.servicedesk.change.admin.ChangeSLAUtil;
import com.calvodex.servicedesk.change.db.CMQueryUtil;
import com.calvodex.servicedesk.common.ReadOnlyMap;
import com.calvodex.servicedesk.mailutils.OutgoingMail;
import com.calvodex.servicedesk.mailutils.OutgoingMailBuilder;
import com.calvodex.servicedesk.security.XSSEncoder;
import com.calvodex.servicedesk.v3api.utils.AdminAuditHistoryUtil;
import com.calvodex.servicedesk.v3api.utils.InlineImageUtil;
import com.calvodex.servicedesk.v3api.utils.SDPAPIUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NotificationUtil 
{
	private static Logger logger = Logger.getLogger(NotificationUtil.class.getName());
	/**
	 * Shared instance, assigned once by getInstance while holding the class lock.
	 */
	private static NotificationUtil notifyUtil;
	private HashMap notificationDetails = null;
	private HashMap notificationStatus = null;
	/**
	 * Assigned only during getInstance's first call; getReplacedString reads it for the
	 * EmailSignature placeholder, so that path needs getInstance to have run at least once.
	 */
	private static ServiceDeskUtil servicedeskUtil = null;

	public static final String USERS = "users";

	public static final String XPATHS ="xpaths";

	/**
	 * Maps a module to notification types that the request-driven edit leaves alone when their
	 * form parameter is absent; for Problem, Problem_Notes_Mention keeps whatever ISENABLED it had
	 * instead of being switched off.
	 */
	private static final HashMap<String, List<String>> NOTIFICATION_TEMPLATES_EXCLUDE_MAP = new HashMap<String, List<String>>(){{
		put("Problem", Arrays.asList("Problem_Notes_Mention"));
	}};


    /**
     * On the first call, asks ServiceDeskUtil for an instance registered under NOTIFICATIONUTIL
     * and falls back to a plain NotificationUtil if none comes back; it also caches the
     * ServiceDeskUtil singleton. Later calls return the same object without repeating either
     * lookup.
     */
    public static synchronized NotificationUtil getInstance() throws Exception
	{
		if( notifyUtil == null) {
			notifyUtil = (NotificationUtil) ServiceDeskUtil.getUtilClassInstance("NOTIFICATIONUTIL",null);
			servicedeskUtil = ServiceDeskUtil.getInstance();
			if(notifyUtil == null) {
				notifyUtil = new NotificationUtil();
			}
		}
		return notifyUtil;
	}

	public boolean isNotificationEnabled(String notificationName) throws Exception
	{
		return NotificationFactory.getInstance().isNotificationEnabled(notificationName);

    }

	/**
	 * Joins the two parts with an underscore, e.g. ("Problem", "Notes") gives "Problem_Notes".
	 */
	public String getNotificationTypeName(String rootTypeName, String toAppend)
	{
		return rootTypeName + "_" + toAppend;
    }

	/**
	 * Same join for a numeric suffix, e.g. ("Task", 5L) gives "Task_5"; a null Long yields the
	 * text "null".
	 */
	public String getNotificationTypeName(String rootTypeName, Long toAppend)
	{
		return rootTypeName + "_" + toAppend;
    }

	/**
	 * 
	 * @param notifType Notification type to be updated
	 * @param subject Subject of the Notification. null or empty or "null" leave subject and content unchanged
	 * @param content Content of the Notification. Updated only along with a valid subject
	 * @param userIds Comma separated UserIDs, used when the notification is enabled
	 * @param isEnabled Notification need to be set as enabled/disabled
	 * @throws Exception
	 */
	public void updateNotificationDetails(String notifType, String subject, String content, String userIds, Boolean isEnabled) throws Exception 
	{
		// Only the first NotificationContent row of the loaded details is edited and saved back.
		DataObject notifContEditDO = getNotificationDetails(notifType);
		Row notifContRow = notifContEditDO.getRow("NotificationContent");
		// The literal text "null" in any case counts as no subject. Content is written only inside
		// this branch and is stored exactly as passed, null included.
		if(subject != null && !"".equals(subject) && !"null".equalsIgnoreCase(subject)) {
			notifContRow.set("SUBJECT", subject);
			notifContRow.set("CONTENT", content);
		}
		else
		{
			logger.log(Level.INFO, "Notification content not updated during edit - not updating it");
		}//else
		// isEnabled is a Boolean; it is unboxed by the check below, so a null value throws
		// NullPointerException after this set.
		notifContRow.set("ISENABLED", isEnabled);

		if(isEnabled) {
			// The existing escalation target ID is reused. Its EscalateToN rows are deleted first,
			// so the list below replaces the stored users rather than adding to them. A row without
			// one gets a new target, which the user rows below point to.
			Long escToID = (Long) notifContRow.get("ESCALATETOID");
			if(escToID != null) {
				// The criterion is on the EscalateToN table, so only the user rows go; the
				// EscalateToMediator row and its ID stay for reuse.
				Criteria crit = new Criteria(Column.getColumn("EscalateToN", "ESCALATETOID"),escToID,QueryConstants.EQUAL);
				ResourcesUtil.getInstance().delete(crit);
			}
			else {
				// Adding an empty mediator row lets the persistence layer generate ESCALATETOID,
				// which is read back from the returned DataObject.
				DataObject escDO = new WritableDataObject();
				escDO.addRow(new Row("EscalateToMediator"));
				escToID = (Long) ResourcesUtil.getInstance().add(escDO).getFirstValue("EscalateToMediator","ESCALATETOID");
				notifContRow.set("ESCALATETOID", escToID);
			}

			logger.log(Level.INFO, "Update - About to update NotificationContent for BR "+notifType);
			DataObject dataObject = new WritableDataObject();

			// userIds must be non-null when enabling. Tokens are not trimmed, so "1, 2" fails at
			// new Long(" 2") with NumberFormatException, and an empty string gives one empty token
			// with the same failure.
			String[] userList = userIds.split(",");
			for (int cnt=0; cnt< userList.length;cnt++) {
				Row usrRow = new Row("EscalateToN");
				usrRow.set("ESCALATETOID", escToID);
				boolean isPointOfContact = false;
				// The role substitution depends on the license: without an MSP license the token
				// "200" is stored as user ID 200.
				if(ServiceDeskUtil.getInstance().isMSPLicense()){
					String userIdText = userList[cnt];
					// 200 stands for the point of contact role instead of a user
					if(userIdText.equals(String.valueOf(200))){
						usrRow.set("ORGROLEID",MSPFactory.getMSPDeskUtil().getPointOfContactRoleId());
						isPointOfContact = true;
					}
				}
				if(!isPointOfContact) {
					usrRow.set("USERID", new Long(userList[cnt]));
				}
				dataObject.addRow(usrRow);
			}
			// The user rows are written here, before the content row below.
			ResourcesUtil.getInstance().update(dataObject);
		}//if isEnabled

		// Saves ISENABLED, any new subject and content, and a newly created ESCALATETOID, so the
		// content row ends up pointing at the target whose users were just written.
		notifContEditDO.updateRow(notifContRow);
		ResourcesUtil.getInstance().update(notifContEditDO);
		//Admin Audit Logs
		ServiceDeskUtil.getInstance().populateSystemLog("Admin", notifType+"_NOTIFICATION", "DataObject for Notification: \n"+ notifContEditDO.toString(), "", 2, 2);
	}

	/**
	 * Bulk edit of every template the module query returns. A type is turned on when the request
	 * carries a parameter named after it, or when it is Change_SLA or starts with
	 * ReleaseStatus_E-Mail; otherwise it is turned off unless the exclude map lists it for this
	 * module. A <type>_USERS parameter makes a fresh EscalateToMediator target with those users
	 * and drops the old mediator row. The whole DataObject is then saved, and for Problem and
	 * Solutions compared with a snapshot to write audit history.
	 */
	public void updateNotificationDetails(HttpServletRequest request, String module) throws Exception
	{
		DataObject notificationDO = getDOForModule(module);
		// Snapshot taken before any row is changed, so the audit step can compare old and new
		// ISENABLED values.
		DataObject oldNotificationDO = (DataObject)notificationDO.clone();
		HashMap<Long,List<Long>> newNotificationIdToUserIds = new HashMap<>();
		HashMap<Long,List<Long>> oldNotificationIdToUserIds = new HashMap<>();
		Iterator iter = notificationDO.getRows("NotificationContent");
		while(iter.hasNext())
		{
			Row curRow = (Row) iter.next();
			String type = (String)curRow.get("NOTIFICATIONTYPE");
			logger.log(Level.INFO,"TYPE .... " + type);
			// Change_SLA and ReleaseStatus_E-Mail* types are switched on whatever the request
			// holds; every other type depends on its own parameter being present.
			if(type.equalsIgnoreCase("Change_SLA") || type.startsWith("ReleaseStatus_E-Mail") || request.getParameter(type) != null) //NO I18N
			{
				curRow.set("ISENABLED", Boolean.TRUE); //NO I18N
				logger.log(Level.INFO,"SETTING .... true");
				// Recipients change only when the form sends this field; without it the current
				// ESCALATETOID and its users are kept.
				if(request.getParameter(type+"_USERS")!= null)
				{
					DataObject dataObject = new WritableDataObject();
					Row escRow = new Row("EscalateToMediator");
					dataObject.addRow(escRow);
					// Inserted first so the generated ESCALATETOID exists before the user rows
					// below refer to it.
					dataObject = ResourcesUtil.getInstance().add(dataObject);

					String userIds = request.getParameter(type+"_USERS");
					// Comma split without trimming, as in the single-type edit, but with no role
					// handling here: every token must parse as a user ID.
					String[] userList = userIds.split(",");
					List<Long> userIdJson = new ArrayList<>();
					for (int cnt=0; cnt< userList.length;cnt++) {
						Row usrRow = new Row("EscalateToN");
						usrRow.set("ESCALATETOID", dataObject.getFirstValue("EscalateToMediator","ESCALATETOID"));
						usrRow.set("USERID", new Long(userList[cnt]));
						dataObject.addRow(usrRow);
						userIdJson.add(new Long(userList[cnt]));
					}
					newNotificationIdToUserIds.put(curRow.getLong("NOTIFICATIONCONTENTID"), userIdJson);
					// Old recipients are read from storage by type before the new rows are saved
					// and before this row points elsewhere, so this list is the stored state.
					oldNotificationIdToUserIds.put(curRow.getLong("NOTIFICATIONCONTENTID"), getEscalateToUserIdForType(type));
					// Writes the new target's EscalateToN rows; the mediator row itself was
					// already inserted by add above.
					ResourcesUtil.getInstance().update(dataObject);

					// The previous mediator row is deleted by its ID straight away; the content
					// row's new ESCALATETOID is saved later with the whole DataObject.
					Long prevValue = (Long) curRow.get("ESCALATETOID");
					curRow.set("ESCALATETOID",dataObject.getFirstValue("EscalateToMediator","ESCALATETOID"));
					if(prevValue != null) {
						Criteria crit = new Criteria(Column.getColumn("EscalateToMediator", "ESCALATETOID"),prevValue,QueryConstants.EQUAL);
						ResourcesUtil.getInstance().delete(crit);
					}
				}

			}
			else 
			{
				// Listed types keep their current ISENABLED; every other unchecked type is
				// switched off. A module with no entry in the map switches off all its unchecked
				// types.
				if(NOTIFICATION_TEMPLATES_EXCLUDE_MAP.containsKey(module)) {
					List<String> excludeList = NOTIFICATION_TEMPLATES_EXCLUDE_MAP.get(module);
					if(!excludeList.contains(type)) {
						curRow.set("ISENABLED", Boolean.FALSE); //NO I18N
						logger.log(Level.INFO,"SETTING .... false");
					}
				} else {
					curRow.set("ISENABLED", Boolean.FALSE); //NO I18N
					logger.log(Level.INFO,"SETTING .... false");
				}
			}
			// Recording the update lets getIdsForOperation pick this row's ID up among the
			// DataObject's operations.
			notificationDO.updateRow(curRow);
		}
		// IDs of the rows recorded as operations, read before the save; the audit loop walks these
		// IDs.
		List<Long> ids = getIdsForOperation(notificationDO);
		ResourcesUtil.getInstance().update(notificationDO);
		// Audit history is written only for these two modules, under the entity names from
		// getAPIEntityNameForModule.
		if("Problem".equalsIgnoreCase(module) || "Solutions".equalsIgnoreCase(module)){
			populateAdminAuditHistoryForNotificationRules(oldNotificationDO, notificationDO, getAPIEntityNameForModule(module), ids, oldNotificationIdToUserIds, newNotificationIdToUserIds);
		}
		//Admin Audit Logs
		ServiceDeskUtil.getInstance().populateSystemLog("Admin", module.toUpperCase()+"_NOTIFICATION", "DataObject for Notification: \n"+ notificationDO.toString(), "", 2, 2);
	}

	/**
	 * 
	 * @param notificationName Name of the notification
	 * @return DataObject including all the tables related to notification as it is. Include rows,data etc
	 * @throws Exception
	 */
	public DataObject getNotificationDetails(String notificationName) throws Exception
	{
		return NotificationFactory.getInstance().getNotificationDetails(notificationName);
	}

	/**
	 * Each entry is {column, table, placeholder}: getReplacedString reads the column from the
	 * first row of the table and puts the result in place of the placeholder. SITEID appears under
	 * several placeholders because one column feeds the site name, description, address, city,
	 * postal code and account name, each resolved by its own branch.
	 */
	public ArrayList getReplaceListForProblem()
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"PROBLEMID","Problem","ProblemID"});
		list.add(new String[]{"REPORTEDTIME", "Problem","CreatedDate"});
		list.add(new String[]{"DUEBYTIME","Problem","DueByDate"});
		list.add(new String[]{"TITLE","Problem","Title"});
		list.add(new String[]{"FULL_DESCRIPTION","ProblemToDescription","Description"});
		list.add(new String[]{"STATUSID","Problem","Status"});
		list.add(new String[]{"PRIORITYID","Problem","Priority"});
		list.add(new String[]{"URGENCYID","Problem","Urgency"});
		list.add(new String[]{"CATEGORYID","Problem","Category"});
		list.add(new String[]{"SUBCATEGORYID", "Problem","SubCategory"});
		list.add(new String[]{"ITEMID", "Problem","Item"});
		list.add(new String[]{"ORIGINATORID","Problem","ReportedBy"});
		list.add(new String[]{"OWNERID","Problem","Technician"});
		list.add(new String[]{"SITEID","Problem","Site"});
		list.add(new String[]{"SITEID","Problem","siteDescription"});
		list.add(new String[]{"SITEID","Problem","siteAddress"});
		list.add(new String[]{"SITEID","Problem","siteCity"});
		list.add(new String[]{"SITEID","Problem","sitePostalcode"});
		list.add(new String[]{"DESCRIPTION","Solution","Solution"});
		list.add(new String[]{"ROOTCAUSE","RootCause","RootCause"});
		list.add(new String[]{"DESCRIPTION","WorkAround","WorkAround"});
		list.add(new String[]{"KNOWNERROR","ProblemResolution","KnownError"});
		list.add(new String[]{"SYMPTOM","Symptom","Symptoms"});
		list.add(new String[]{"IMPACT","ImpactDetail","ImpactDesc"});
		list.add(new String[]{"IMPACTID","ProblemResolution","Impact"});
		list.add(new String[]{"QUEUEID","ProblemToQueue","Group"});
		// Name of the dynamic table for Problem user-defined fields; the same table name is
		// matched again in getReplacedString for picklist columns.
		String dynaTableName = MDHSettings.getInstance().getDynamicTableName("Problem_Fields");
		// UDF Fields
		try
		{
			// Each user-defined column becomes a placeholder of the same name. A failure is
			// printed and skipped, so the fixed entries before and after are still returned.
			ServiceDeskUtil.getInstance().getUserDefinedFieldsAsRevMap(dynaTableName).keySet().forEach(columnName -> {
				list.add(new String[]{(String) columnName, dynaTableName, (String) columnName});
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		list.add(new String[]{"SITEID","Problem","AccountName"});
		// A null table means no column value is read; getReplacedString fills this placeholder
		// from the current user's signature.
		list.add(new String[]{"EMAILSIGNATURE", null, "EmailSignature"});

		return list;
	}

	/**
	 * Same triple layout for changes. TITLE appears twice, so both the Title and ChangeTitle
	 * placeholders get the change title.
	 */
	public ArrayList getReplaceListForChange()
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"CHANGEID","ChangeDetails","ChangeID"});
		list.add(new String[]{"CREATEDTIME", "ChangeDetails","CreatedTime"});
		list.add(new String[]{"COMPLETEDTIME","ChangeDetails","CompletedTime"});
		list.add(new String[]{"SCHEDULEDENDTIME","ChangeDetails","ScheduledEndTime"});
		list.add(new String[]{"SCHEDULEDSTARTTIME","ChangeDetails","ScheduledStartTime"});
		list.add(new String[]{"TITLE","ChangeDetails","Title"});
		list.add(new String[]{"TITLE","ChangeDetails","ChangeTitle"});
		list.add(new String[]{"FULL_DESCRIPTION","ChangeToDescription","Description"});
		list.add(new String[]{"WFSTATUSID","ChangeDetails","StatusName"});
		list.add(new String[]{"WFSTAGEID","ChangeDetails","StageName"});
		list.add(new String[]{"PRIORITYID","ChangeDetails","Priority"});
		list.add(new String[]{"REASONFORCHANGEID","ChangeDetails","ReasonForChange"});
		list.add(new String[]{"URGENCYID","ChangeDetails","Urgency"});
		list.add(new String[]{"CHANGETYPEID","ChangeDetails","ChangeType"});
		list.add(new String[]{"CATEGORYID","ChangeDetails","Category"});
		list.add(new String[]{"SUBCATEGORYID", "ChangeDetails","SubCategory"});
		list.add(new String[]{"ITEMID", "ChangeDetails","Item"});
		list.add(new String[]{"INITIATORID","ChangeDetails","InitiatedBy"});
		list.add(new String[]{"TECHNICIANID","ChangeDetails","Technician"});
		list.add(new String[]{"GROUPID","ChangeDetails","Group"});
		list.add(new String[]{"SITEID","ChangeDetails","Site"});
		list.add(new String[]{"SITEID","ChangeDetails","siteDescription"});
		list.add(new String[]{"SITEID","ChangeDetails","siteAddress"});
		list.add(new String[]{"SITEID","ChangeDetails","siteCity"});
		list.add(new String[]{"SITEID","ChangeDetails","sitePostalcode"});
		list.add(new String[]{"BACKOUTPLAN","ChangeDefaultFields","BackOut"});
		list.add(new String[]{"ROLLOUTPLAN","ChangeDefaultFields","RollOut"});
		list.add(new String[]{"CHECKLIST","ChangeDefaultFields","CheckList"});
		list.add(new String[]{"IMPACTDESC","ChangeDefaultFields","ImpactDesc"});
		list.add(new String[]{"IMPACTID","ChangeDetails","Impact"});
		list.add(new String[]{"REVIEW","ChangeDefaultFields","Review"});
		list.add(new String[]{"RISKID", "ChangeDetails","Risk"});

		// UDF_DATE1-50, UDF_LONG1-50 and UDF_CHAR1-100, added from the highest number down
		int changeUDFFieldsCnt = 200;
		for(int cnt = changeUDFFieldsCnt; cnt >= 1; cnt--)
		{
			int index = cnt;
			String colName = "UDF_CHAR";
			if(cnt > 150) {
				index = index - 150;
				colName = "UDF_DATE";
			} else if(cnt > 100 && cnt <= 150) {
				index = index - 100;
				colName = "UDF_LONG";
			}
			list.add(new String[]{colName + String.valueOf(index),"Change_Fields",colName + String.valueOf(index)});
		}
		list.add(new String[]{"SITEID","ChangeDetails","AccountName"});
		list.add(new String[]{"EMAILSIGNATURE", null, "EmailSignature"});
		list.add(new String[]{"SLAID", "ChangeDetails","SLAName"});
		list.add(new String[]{"UAT_SCHEDULEDSTARTTIME","ChangeDetails","UATScheduledStartTime"});
		list.add(new String[]{"UAT_SCHEDULEDENDTIME","ChangeDetails","UATScheduledEndTime"});
		list.add(new String[]{"UAT_ACTUALSTARTTIME","ChangeDetails","UATActualStartTime"});
		list.add(new String[]{"UAT_ACTUALENDTIME","ChangeDetails","UATActualEndTime"});
		// Entries on ChangeDescriptiveFields are not read from the DataObject's columns;
		// getReplacedString fetches their text from the change's descriptive_fields API, searching
		// by the column name.
		list.add(new String[]{"UAT_DESCRIPTION", "ChangeDescriptiveFields","UATDescription"});
		list.add(new String[]{"RELEASE_SCHEDULEDSTARTTIME","ChangeDetails","ReleaseScheduledStartTime"});
		list.add(new String[]{"RELEASE_SCHEDULEDENDTIME","ChangeDetails","ReleaseScheduledEndTime"});
		list.add(new String[]{"RELEASE_ACTUALSTARTTIME","ChangeDetails","ReleaseActualStartTime"});
		list.add(new String[]{"RELEASE_ACTUALENDTIME","ChangeDetails","ReleaseActualEndTime"});
		list.add(new String[]{"RELEASE_DESCRIPTION", "ChangeDescriptiveFields","ReleaseDescription"});
		return list;
	}

	/**
	 * Here the middle element names a value type (datetime, String, JSONObject, JSONArray) rather
	 * than a table, and the first is a lowercase field key.
	 */
	public static ArrayList getReplaceListForAnnouncement() throws Exception
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"from_date","datetime","StartDate"});
		list.add(new String[]{"to_date", "datetime","EndDate"});
		list.add(new String[]{"title", "String","AnnouncementTitle"});
		list.add(new String[]{"content","String","AnnouncementDescription"});
		list.add(new String[]{"created_by","JSONObject","CreatedBy"});
		list.add(new String[]{"priority","JSONObject","Priority"});
		list.add(new String[]{"announcement_type", "JSONObject","AnnouncementType"});
		list.add(new String[]{"service_category", "JSONArray","ServicesInvolved"});
			
		return list;
	}
	
	/**
	 * All task placeholders read TaskDetails; CREATEDBY and OWNERID become user names in
	 * getReplacedString.
	 */
	public static ArrayList getReplaceListForTask() throws Exception
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"TASKID", "TaskDetails","TaskId"});
		list.add(new String[]{"CREATEDDATE","TaskDetails","CreatedDate"});
		list.add(new String[]{"SCHEDULEDSTARTTIME", "TaskDetails","StartDate"});
		list.add(new String[]{"SCHEDULEDENDTIME","TaskDetails","DueByDate"});
		list.add(new String[]{"TITLE","TaskDetails","TaskTitle"});
		list.add(new String[]{"DESCRIPTION","TaskDetails","TaskDescription"});
		list.add(new String[]{"COMMENTS", "TaskDetails","TaskComments"});
		list.add(new String[]{"CREATEDBY","TaskDetails","CreatedBy"});
		list.add(new String[]{"OWNERID","TaskDetails","Technician"});
		return list;
	}

	/**
	 * The EntityLink entry is turned by getReplacedString into a parent link via ReminderAPIUtil,
	 * using TaskTable's TASKID when the DataObject has one.
	 */
	public static ArrayList getReplaceListForEventReminder() throws Exception
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"TASKDATE","TaskTable","ReminderDate"});
		list.add(new String[]{"TASKTEXT", "TaskTable","ReminderDescription"});
		list.add(new String[]{"MODULE", "TaskTable","EntityLink"});
		return list;
	}

	/**
	 * Substitutes every placeholder from colNames that occurs in title. For each match, the raw
	 * value is the first row's column in the named table (null if the table is absent), then
	 * converted by column: dates are formatted, ID columns map to names through lookup maps loaded
	 * up front, person columns give user names, SITEID gives site parts by placeholder, and
	 * descriptive fields come from API calls. With toencode, String values from ChangeDetails or
	 * Change_Fields are HTML-encoded before StringUtil does the replacement.
	 */
	public String getReplacedString(String title,DataObject dataObject,ArrayList colNames, boolean toencode) throws Exception
	{
		int size = colNames.size();
		// All lookup maps are loaded once before the loop, whether or not the title uses them.
		Hashtable priorities = WorkOrderUtil.getInstance().priorityDefinition();
		Hashtable stages = SDUtil.stageDefinition();
		ReadOnlyMap wfstatus = ChangeAdminUtil.getInstance().getAllStatusDefinition();
		ReadOnlyMap wfstage = ChangeAdminUtil.getInstance().getAllStageDefinition();
		ReadOnlyMap reasonsForChange = ChangeAdminUtil.getInstance().getAllReasonForChangeDetails();
		WorkOrderUtil.getInstance().statusDefinition();
		Hashtable urgencies = SDUtil.urgencyDefinition();
		HdServiceDeskUtil.getInstance().getAllTechnician();
		Hashtable categories = WorkOrderUtil.getInstance().categoryDefinition();
		Hashtable subcategories = WorkOrderUtil.getInstance().subCategoryDefinition();
		Hashtable items = WorkOrderUtil.getInstance().itemDefinition();
		ChangeAdminUtil.getInstance();
		ReadOnlyMap changeTypes = ChangeAdminUtil.getAllChangeTypeDefinition();
		Hashtable impacts = SDUtil.impactDefinition();
		SDUtil.serviceDefinition(null,Boolean.TRUE);
		Hashtable queue = QueueUtil.getInstance().getAllQueues();
		HashMap sites = (HashMap) ServiceDeskUtil.getInstance().getAllSite();


		ReadOnlyMap risks = CMQueryUtil.getInstance().getAllRiskDetails();

		for(int i=0;i<size;i++)
		{
			String[] curCol = (String[]) colNames.get(i);
			String colName = curCol[0];
			String tableName = curCol[1];
			String toBeReplaced = curCol[2];
			// A plain substring test decides which entries run: a $ChangeTitle in the text also
			// makes the Title entry run, and what actually gets replaced is up to
			// replaceNotificationVariable.
			if(title.indexOf(toBeReplaced) >= 0){

				Object value = null;
				// dataObject must not be null, since containsTable is called on it here. A missing
				// table leaves value null, which many branches below turn into an empty string
				// (person columns into N/A).
				if(dataObject.containsTable(tableName))
				{
					value = dataObject.getFirstValue(tableName,colName);
				}
				// When the DataObject holds ChangeDetails, dates go through
				// ServiceDeskUtil.getTimeAsString for the current user; everywhere else they use
				// the fixed pattern dd-MMM-yyyy HH:mm.
				if(HdNotificationUtil.getInstance().isDateColumn(colName))
				{if(dataObject != null && dataObject.containsTable("ChangeDetails")){
					value = ServiceDeskUtil.getTimeAsString(ServiceDeskUtil.getInstance().getUserId(), (Long)value,null);
				}
					else
						value=	NotificationFactory.formateDate((Long)value,"dd-MMM-yyyy HH:mm");
				}
				else  if("STATUSID".equals(colName)){
					// Approval status IDs and item status IDs are resolved through different
					// calls, chosen by the table name.
					if(tableName.equals("ApprovalDetails")){
						value = HdServiceDeskUtil.getInstance().getApprStatusName((Long)value,"");
					}else{
						value = SDUtil.getStatusName((Long)value,"");
					}
				}
				else  if("WFSTATUSID".equals(colName)){
					// Pattern shared by the lookup branches below: a null value becomes an empty
					// string, and an ID missing from the map stays as the raw Long and is
					// substituted as is.
					if(value != null) {
						if(wfstatus.get((Long)value) != null) {
							value = (String) wfstatus.get((Long)value);
						}
					} else {
						value = "";
					}
				}
				else  if("WFSTAGEID".equals(colName)){
					if(value != null) {
					if(wfstage.get((Long)value) != null) {
						value = (String) wfstage.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("PRIORITYID".equals(colName)){
					if(value != null) {
					if(priorities.get((Long)value) != null) {
						value = (String) priorities.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("RISKID".equals(colName)){
					if(value != null) {
						if(risks.get((Long)value) != null) {
							value = (String) risks.get((Long)value);
						}
					} else {
						value = "";
					}
				}
				else  if("REASONFORCHANGEID".equals(colName)){
					if(value != null) {
						if(reasonsForChange.get((Long)value) != null) {
							value = (String) reasonsForChange.get((Long)value);
						}
					} else {
						value = "";
					}
				}
				else  if("CATEGORYID".equals(colName)){
					if(value != null) {
					if(categories.get((Long)value) != null) {
						value = (String) categories.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("SUBCATEGORYID".equals(colName)){
					if(value != null) {
					if(subcategories.get((Long)value) != null) {
						value = (String) subcategories.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("ITEMID".equals(colName)){
					if(value != null) {
					if(items.get((Long)value) != null) {
						value = (String) items.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("IMPACTID".equals(colName)){
					if(value != null) {
					if(impacts.get((Long)value) != null) {
						value = (String) impacts.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("CHANGETYPEID".equals(colName)){
					if(value != null) {
					if(changeTypes.get((Long)value) != null) {
						value = (String) changeTypes.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("URGENCYID".equals(colName)){
					if(value != null) {
					if(urgencies.get((Long)value) != null) {
						value = (String) urgencies.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else  if("STAGEID".equals(colName)){
					if(value != null) {
					if(stages.get((Long)value) != null) {
						value = (String) stages.get((Long)value);
					}
					} else {
						value = "";
					}
				}
				else if("OWNERID".equals(colName) || "ORIGINATORID".equals(colName) || "CREATEDBY".equals(colName) || "USERID".equals(colName)|| "INITIATORID".equals(colName) || "TECHNICIANID".equals(colName))
				{
					if(value != null) {
						value = HdServiceDeskUtil.getInstance().getUserName((Long)value);
					} else {
						value = "N/A";
					}
				}
				else if( ("GROUPID".equals(colName) || "QUEUEID".equals(colName)) && "Group".equals(toBeReplaced))
				{
					if(value != null) {
						if(queue.get((Long)value) != null) {
							value = (String) queue.get((Long)value);
						}
					} else {
						value = "";
					}
				}
				else if("SITEID".equals(colName) && "Site".equals(toBeReplaced))
				{
					if(value != null) {
						if(sites.get((Long)value) != null) {
							value = (String) sites.get((Long)value);
						}
					} else {
						value = "";
					}
				}
					else if ("SITEID".equals(colName) && "siteAddress".equals(toBeReplaced)) {
						if (value != null) {
							Long siteID = (Long) value;
							DataObject siteDetailsDO = ServiceDeskUtil.getInstance().getSiteDetails(siteID);
							Row siteAdd = siteDetailsDO.getRow("AaaPostalAddress");
							if(siteAdd != null ) {
								String siteAdd1 = "";
								String siteAdd2 = "";
								String siteAdd3 = "";
								if(siteAdd.get("DOOR_NO") != null) {
									siteAdd1 = siteAdd.getString("DOOR_NO");
								}
								if(siteAdd.get("STREET") != null) {
									siteAdd2 = siteAdd.getString("STREET");
								}
								if(siteAdd.get("LANDMARK") != null) {
									siteAdd3 = siteAdd.getString("LANDMARK");
								}
								value = siteAdd1 + " " + siteAdd2 + " " + siteAdd3;
							}
							else{
								value = "";
							}
						}
						else{
							value = "";
						}
					}
				else if("SITEID".equals(colName) && "siteCity".equals(toBeReplaced)) {
					if (value != null) {
						Long siteID = (Long) value;
						DataObject siteDetailsDO = ServiceDeskUtil.getInstance().getSiteDetails(siteID);
						Row city = siteDetailsDO.getRow("AaaPostalAddress");
						if (city != null) {
							value = (String) city.get("CITY");
						} else {
							value = "";
						}
					} else {
						value = "";
					}
				}
				else if("SITEID".equals(colName) && "sitePostalcode".equals(toBeReplaced)) {
					if (value != null) {
						Long siteID = (Long) value;
						DataObject siteDetailsDO = ServiceDeskUtil.getInstance().getSiteDetails(siteID);
						Row sitePostalcode = siteDetailsDO.getRow("AaaPostalAddress");
						if (sitePostalcode != null) {
							value = (String) sitePostalcode.get("POSTALCODE");
						} else {
							value = "";
						}
					} else {
						value = "";
					}
				}
				else if("SITEID".equals(colName) && "siteDescription".equals(toBeReplaced)) {
					if (value != null) {
						Long siteID = (Long) value;
						DataObject siteDetailsDO = ServiceDeskUtil.getInstance().getSiteDetails(siteID);
						// The description is read from the site's SDOrganization row.
						Row siteDescription = siteDetailsDO.getRow("SDOrganization");
						value = (String)siteDescription.get("DESCRIPTION");
					} else {
						value = "";
					}
				}
				else if("EMAILSIGNATURE".equals(colName)){
					// Uses the static servicedeskUtil set by getInstance. The current user's
					// signature is converted for an HTML area; with no current user the
					// placeholder becomes empty.
					Long userId = servicedeskUtil.getUserId();
					if(userId != null) {
						String emailsignature = ServiceDeskUtil.getUserSignature(userId.toString());
						emailsignature = ServiceDeskUtil.getInstance().getModifiedDescForHTMLArea(emailsignature);
						value = emailsignature;
					} else {
						value = "";
					}
				}
					else {
						// Remaining cases: AccountName only under an MSP license (without it a
						// SITEID/AccountName entry keeps the raw site ID), the SLA name, and
						// several kinds of descriptive text.
						if(ServiceDeskUtil.getInstance().isMSPLicense() && "SITEID".equals(colName) && "AccountName".equals(toBeReplaced)){ // site && accountName
							if (value != null){
								value = MSPFactory.getAccountUtil().getAccountName(MSPFactory.getAccountUtil().getAccountForSite((Long)value));
							}else{
								value = "";
							}
						}else if("SLAID".equals(colName) && "SLAName".equals(toBeReplaced)){
							if(value != null){
								value = ChangeSLAUtil.getInstance().getName((Long) value);
							}else{
								value = "";
							}
						}else if("ChangeToDescription".equals(tableName)){
							// Inline images in the full change description get tokens appended for
							// this change ID; an empty value or the text "null" becomes empty.
							Long changeId = (Long) dataObject.getFirstValue("ChangeDetails", "CHANGEID");
							if (value != null && !value.equals("null") && !value.equals("")) {
								value = InlineImageUtil.getInstance().appendImageToken(value.toString(), "change", changeId);
							} else {
								value = "";
							}
						}
							else if("ChangeDefaultFields".equals(tableName)){
									// The column holds a descriptive-field ID; its description is
									// fetched from /changes/{changeId}/descriptive_fields/{descId}
									// as the current user. With toencode the HTML is kept and
									// image tokens are appended; otherwise Jsoup reduces it to
									// plain text, e.g. "<p>Step 1</p>" becomes "Step 1".
									if (value != null){
										Long descId = Long.valueOf(value.toString());
										JSONObject searchRule = null;
										Long changeId = (Long) dataObject.getFirstValue("ChangeDetails", "CHANGEID");
										String path = "/changes/".concat(String.valueOf(changeId)).concat("/").concat("descriptive_fields").concat("/").concat(String.valueOf(descId));
										APIRequest apiRequest = SDPAPIUtil.invokeGetAPI("change_descriptive_field", descId, path, ServiceDeskUtil.getInstance().getUserId(), true, false, false, searchRule);
										JSONObject resultJSON = apiRequest.result.getResultJSON(EntityOperation.GET);
										String desc = resultJSON.getJSONObject("descriptive_field").optString("description");
										if (desc != null && !desc.equals("null") && !desc.equals("")) {
											if (toencode) {
												desc = InlineImageUtil.getInstance().appendImageToken(desc, "change_descriptive_field", descId);
											} else {
												desc = desc.trim();
												Document htmlDoc = Jsoup.parse(desc);
												desc = htmlDoc.text();
											}
											value = desc;
										} else {
											value = "";
										}
									} else {
										value = "";
									}
								} else if (colName.startsWith("UDF_PICK") && tableName.equals(MDHSettings.getInstance().getDynamicTableName("Problem_Fields"))) {
									DataObject pickObj = DataAccessUtil.getInstance().get("UDF_PickListValues", new Criteria(Column.getColumn("UDF_PickListValues", "PickListID"), dataObject.getFirstValue(tableName, colName), QueryConstants.EQUAL));
									if (pickObj.containsTable("UDF_PickListValues")) {
										value = pickObj.getFirstValue("UDF_PickListValues", "VALUE");
									}
								}else if(colName.equals("MODULE") && toBeReplaced.equals("EntityLink")){
									// TASKID is passed only when the DataObject is non-empty and
									// has TaskTable; otherwise null goes to getParentLink.
									Long taskId = null;
									if(!dataObject.isEmpty() && dataObject.containsTable("TaskTable")){
										taskId = (Long) dataObject.getFirstValue("TaskTable", "TASKID");
									}
									value = ReminderAPIUtil.getInstance().getParentLink((String)value,taskId);
								} else if("ChangeDescriptiveFields".equals(tableName)){
									Long changeId = (Long) dataObject.getFirstValue("ChangeDetails", "CHANGEID");
									String path = "/changes/".concat(String.valueOf(changeId)).concat("/").concat("descriptive_fields");
									JSONObject searchRule   = new JSONObject().put("field", "name").put("condition", "=").put("value", colName);
									JSONObject list_info = new JSONObject();
									list_info.put("search_criteria", searchRule);
									APIRequest descRequest = SDPAPIUtil.invokeListAPICall("change_descriptive_field", list_info, path, ServiceDeskUtil.getInstance().getUserId(), true, false);
									JSONObject result = descRequest.result.getResultJSON(EntityOperation.GET);
									result = result.getJSONArray("descriptive_fields").getJSONObject(0);
									String desc = result.get("description") != null && !"null".equals(result.get("description")) ? result.optString("description") : "";
									if (desc != null && !desc.equals("null") && !desc.equals("")) {
										if (toencode) {
											desc = InlineImageUtil.getInstance().appendImageToken(desc, "change_descriptive_field", result.getLong("id"));
										} else {
											desc = desc.trim();
											Document htmlDoc = Jsoup.parse(desc);
											desc = htmlDoc.text();
										}
									value = desc;
									} else {
										value = "";
									}
								}
					}
				// Only String values from change tables are encoded, and never date columns;
				// values from other modules and non-strings such as an unresolved Long ID go in
				// unencoded.
				if (toencode && value !=null && value instanceof String && !HdNotificationUtil.getInstance().isDateColumn(colName) && ("ChangeDetails".equals(tableName) || "Change_Fields".equals(tableName)) ) {
					value = XSSEncoder.getInstance().encodeHTML(value.toString());
				}
				// Each match rewrites title, so later entries search the text with earlier
				// substitutions already applied.
				title = StringUtil.getInstance().replaceNotificationVariable(title,value,toBeReplaced);
			}
		}
		return title;
	}

	/**
	 * STATUSID on ApprovalDetails is turned into a name by getReplacedString through
	 * getApprStatusName.
	 */
	public ArrayList getReplaceListForApproval()
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"SENT_DATE", "ApprovalStage","SentOn"});
		list.add(new String[]{"EMAIL", "ApprovalDetails","ApprovalSentTo"});
		list.add(new String[]{"ACTION_DATE", "ApprovalDetails","ActedOn"});
		list.add(new String[]{"STATUSID", "ApprovalDetails","ApproveStatus"});
		list.add(new String[]{"COMMENTS", "ApprovalDetails","ApproveComments"});
		return list;
	}

	/**
	 * The approver comes from AaaUser.FIRST_NAME and the status text straight from
	 * ApprovalStatusDefinition.STATUSNAME, so neither entry goes through a lookup.
	 */
	public ArrayList getReplaceListForChangeApproval()
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"SENT_DATE", "ApprovalStage","SentOn"});
		list.add(new String[]{"FIRST_NAME", "AaaUser","ApprovalSentTo"});
		list.add(new String[]{"ACTION_DATE", "ApprovalDetails","ActedOn"});
		list.add(new String[]{"STATUSNAME", "ApprovalStatusDefinition","ApproveStatus"});
		list.add(new String[]{"COMMENTS", "ApprovalDetails","ApproveComments"});
		return list;
	}
	
	/**
	 * Holds the same five entries as getReplaceListForApproval.
	 */
	public ArrayList getReplaceListForRequestApproval()
	{
		ArrayList list = new ArrayList();
		list.add(new String[]{"SENT_DATE", "ApprovalStage","SentOn"});
		list.add(new String[]{"EMAIL", "ApprovalDetails","ApprovalSentTo"});
		list.add(new String[]{"ACTION_DATE", "ApprovalDetails","ActedOn"});
		list.add(new String[]{"STATUSID", "ApprovalDetails","ApproveStatus"});
		list.add(new String[]{"COMMENTS", "ApprovalDetails","ApproveComments"});
		return list;
	}

	/**
	 * Same query with no request ID and no type filter.
	 */
	public DataObject getDOForModule(String module) throws Exception
	{
		return getDOForModule(module, null, null);

	}
	
	/**
	 * The result holds only NotificationContent rows, since the query selects from that table
	 * alone.
	 */
	public DataObject getDOForModule(String module, Long requestID, String notificationType) throws Exception
	{
		return DataAccessUtil.getInstance().get(getModuleQuery(module,requestID,notificationType));
	}
	
	/**
	 * Selects NotificationContent rows by MODULE, with per-module changes: Project also takes
	 * MileStone rows, Task leaves out TaskComment_Notification, and Change adds a NOTIFICATIONTYPE
	 * criterion on the pattern Change_Status*. requestID and notificationType are accepted but not
	 * read here.
	 */
	protected SelectQueryImpl getModuleQuery(String module, Long requestID, String notificationType)  throws Exception 
	{
		SelectQueryImpl sqlImpl = new SelectQueryImpl(Table.getTable("NotificationContent"));
		sqlImpl.addSelectColumn(Column.getColumn("NotificationContent", "*"));

		Criteria crit = new Criteria(Column.getColumn("NotificationContent", "MODULE"),module, QueryConstants.EQUAL );
		
		// or is combined onto the module criterion, so Project matches MODULE Project or
		// MileStone.
		if("Project".equals(module)) {
			crit  = crit.or(new Criteria(Column.getColumn("NotificationContent", "MODULE"),"MileStone", QueryConstants.EQUAL )); 
		}
		
		if("Task".equals(module)) {
			List templateNotifications = new ArrayList();
			templateNotifications.add("TaskComment_Notification");
			crit  = crit.and(new Criteria(Column.getColumn("NotificationContent", "NOTIFICATIONTYPE"),templateNotifications.toArray(), QueryConstants.NOT_IN));
		}
		if(module != null && module.equals("Change")) {
				crit = crit.and(new Criteria(Column.getColumn("NotificationContent", "NOTIFICATIONTYPE"),"Change_Status*",3));
		}
		sqlImpl.setCriteria(crit);
		return sqlImpl;		
	}

	/**
	 * Prepares the settings page: for each template it sets <type>_NAMES (quoted user names joined
	 * by the localized "and") and <type>_IDS (comma-separated user IDs) as page attributes, and
	 * returns a JSON array of the enabled types. E.g. users 5 "A" and 7 "B" give "A" and "B" with
	 * the bundle text between, and "5,7".
	 */
	public String getDetailsForModule(String module, PageContext pageContext) throws Exception
	{
		DataObject notDO = getDOForModule(module);
		Iterator iter = notDO.getRows("NotificationContent");
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		SDResourceBundle bnd = new SDResourceBundle(request);
		JSONArray selectedItems = new JSONArray();
		while(iter.hasNext())
		{
			Row row = (Row) iter.next();
			if(row.get("ESCALATETOID") != null) {
				// Recipients are loaded per template by NOTIFICATIONCONTENTID; templates without a
				// target get empty attributes instead.
				DataObject daob = NotificationFactory.getInstance().getNotificationDetails((Long)row.get("NOTIFICATIONCONTENTID"));

				Iterator it = daob.getRows("EscalateToN");
				String displayName = "";
				String userIds = "";
				boolean isFirst = true;
				while(it.hasNext()) {
					Row curr = (Row) it.next();
					Long user_id = curr.getLong("USERID");
					String first_name = ServiceDeskUtil.getInstance().getUserName(user_id);
					// Users without a name are left out of both lists; isFirst stays true until a
					// named user is seen, so no leading separator appears.
					if(first_name == null) {
						continue;
					}
					if(!isFirst) {
						displayName = displayName + " " + bnd.getString("sdp.admin.common.and")+ " \"" + first_name + "\"";
						userIds = userIds + "," + user_id;
					}
					else {
						isFirst = false;
						displayName = "\"" + first_name + "\"";
						userIds = user_id.toString();
					}
				}
				pageContext.setAttribute((String)row.get("NOTIFICATIONTYPE")+"_NAMES", displayName);
				pageContext.setAttribute((String)row.get("NOTIFICATIONTYPE")+"_IDS", userIds);
			}
			else
			{
				pageContext.setAttribute((String)row.get("NOTIFICATIONTYPE")+"_NAMES", "");
				pageContext.setAttribute((String)row.get("NOTIFICATIONTYPE")+"_IDS", "");

			}
			// A null ISENABLED counts as disabled.
			if(row.get("ISENABLED")!= null) {
				boolean enabled = (Boolean) row.get("ISENABLED");
				if(enabled) {
					selectedItems.put(row.get("NOTIFICATIONTYPE"));
				}
			}
		}
		return selectedItems.toString();
	}

	/**
	 * Method to replace link with correct url based on module
	 * @param text Text to be modified
	 * @param itemId ID of the Problem, Change, Request or Release
	 * @param module Module name
	 * @return Given text after replacing the link variable with correct http address
	 * @throws Exception
     */
	public String replaceLink(String text , Long itemId,String module) throws Exception
	{
	    // Any module other than Change, Request or Release gets the problem URL and $ProblemLink.
	    // "Change" is matched exactly, Request and Release in any case. E.g. module Change, itemId
	    // 42 replaces each $ChangeLink with
	    // <scheme>://<host>/ui/changes?mode=detail&entity_id=42&PORTALID=<helpdesk>.
	    String url =  HdServiceDeskUtil.getInstance().getScheme() + "://" + HdServiceDeskUtil.getInstance().getSDWebUrl() + "/ui/problems?mode=detail&entity_id=";
        String toReplace = "ProblemLink";
		if("Change".equals(module)){
            url = HdServiceDeskUtil.getInstance().getScheme() + "://" +  HdServiceDeskUtil.getInstance().getSDWebUrl() + "/ui/changes?mode=detail&entity_id=";
            toReplace = "ChangeLink";
        }
        else if("Request".equalsIgnoreCase(module))
        {
            url = HdServiceDeskUtil.getInstance().getScheme() + "://" + HdServiceDeskUtil.getInstance().getSDWebUrl() + "/WorkOrder.do?woMode=viewWO&woID=";
            toReplace = "RequestLink";
        }
        else if("Release".equalsIgnoreCase(module))
        {
            url = HdServiceDeskUtil.getInstance().getScheme() + "://" +  HdServiceDeskUtil.getInstance().getSDWebUrl() + "/ui/releases?mode=detail&entity_id=";
            toReplace = "ReleaseLink";
        }
        url = url+itemId;
        // PORTALID is added only for these exact spellings, so "release" in lowercase gets the
        // release URL without it; Request links never carry it.
        if("Change".equals(module) || "Problem".equals(module) || "Release".equals(module) ){
            url=url+"&PORTALID="+MDHThreadLocal.getHelpdesk();
        }
		// The escaped $ makes the pattern match literally; the URL is used as a replaceAll
		// replacement string, where $ and backslash have special meaning.
		text = text.replaceAll("\\$" + toReplace , url);
		return text;	}

	/**
	 * To convert all relative urls in text to absolute urls 
	 * ex: href="/client.jsp?account_id=2" --> href="http://servicedesk.example/client.jsp?account_id=2"
	 * @param text Text to be replaced
	 * @return Converted text 
	 */
	public String relativeToAbsoluteURL (String text) throws Exception
	{
		int fromIndex = 0;
		while(fromIndex<text.length())
		{
			String tokenString = "href=\"";
			int index = text.indexOf(tokenString,fromIndex);
			if(index>-1)
			{
				int startIndex = index+tokenString.length();
				// Only double-quoted hrefs are found; if no closing quote follows, endIndex is -1
				// and substring throws.
				int endIndex  = text.indexOf("\"",startIndex);
				String urlStr =text.substring(startIndex,endIndex);
				urlStr = urlStr.trim();
				// Rebuilt for each match. A value with a protocol URL has no handler for, such as
				// javascript:, makes new URL throw MalformedURLException.
				URL baseUrl = new URL(ServiceDeskUtil.getInstance().getScheme() +"://" + HdServiceDeskUtil.getInstance().getSDWebUrl());
				URL contextUrl = new URL(baseUrl,urlStr);
				if(!urlStr.equals(contextUrl.toString()))
				{
					String newStr = text.substring(0,startIndex);
					newStr = newStr+contextUrl;
					newStr = newStr+text.substring(endIndex,text.length());
					text = newStr;
				}
				// Resumes one character past the match start; the rewrite keeps the href=" prefix
				// where it was, so the next search moves on to later links.
				fromIndex = index+1;
			}
			else
			{
				fromIndex = text.length();
			}
		}
		return text;
    }


	/**
	 * Sends a system notification to a single address and returns what
	 * NotificationFactory.sendMail returns. With HTML notifications on, line breaks become <br>
	 * and the type is text/html; otherwise the text is sent unchanged.
	 */
	public String checkFormatAndSendMail(String emailId,String subject,String description) throws Exception
	{
		OutgoingMailBuilder mailBuilder = new OutgoingMailBuilder().setSystemNotification(true).setToAddress(emailId).setTitle(subject);

		if(HdServiceDeskUtil.getInstance().isHtmlEnabledForNotification())
		{
			logger.log(Level.FINE, "checkFormatAndSendMail - Html Notification");
			// CRLF is replaced before LF so a CRLF pair yields one <br> instead of a CR followed
			// by <br>.
			description = description.replaceAll("\r\n","<br>");
			description = description.replaceAll("\n","<br>");

			mailBuilder.setContentType("text/html");
		}
		else
		{
			logger.log(Level.FINE, "checkFormatAndSendMail - plain text notification");
		}
		OutgoingMail mail = mailBuilder.setDescription(description).build();
		return NotificationFactory.getInstance().sendMail(mail);
	}

	/**
	 * Reads the template through the user_notification_template GET for this content ID with no
	 * user ID. Any exception, a missing template included, makes the method return null.
	 */
	public static JSONObject getNotificationTemplateDetails(Long notificationContentId) throws Exception {

		JSONObject templateJSON = null;
		try {

			Entity entity = Entity.getByName("user_notification_template");
			APIRequest req = SDPAPIUtil.invokeGetAPI("user_notification_template", notificationContentId,entity.getPath(), null, true, true, false, null);
			templateJSON = req.result.getResultJSON(EntityOperation.GET).getJSONObject("user_notification_template");
		}catch (Exception ex){
			// template could not be fetched: null is returned
		}
		return templateJSON;
	}

	/**
	 * Capitalizes the first letter and lowercases the rest, e.g. "PROBLEM" or "problem" gives
	 * "Problem"; an empty name throws StringIndexOutOfBoundsException.
	 */
	public static String getNotificationModuleNameForEntityName(String entityName)
	{
		return entityName.substring(0,1).toUpperCase()+entityName.substring(1).toLowerCase();
	}



	/**
	 * Deletes the template by content ID through the user_notification_template entity with an
	 * empty JSON body, with beginNewTxn set to false on the request, and returns the request's
	 * result.
	 */
	public static APIResult deleteNotificationTemplate(Long notificationContentId) throws Exception {
		Entity entityNT = Entity.getByName("user_notification_template");
		InputData inputData      = new InputData(new JSONObject(), entityNT, notificationContentId);
		APIRequest apiRequest = APIRequest.getInstance(inputData, WorkflowSDPODAPIUtil.getNavigationInfo("/notification_templates"), false, EntityOperation.DELETE);
		apiRequest.beginNewTxn = false;
		WorkflowSDPODAPIUtil.getAPIResultForAPIRequest(entityNT , apiRequest);
		return apiRequest.result;
	}

	
    /**
     * For each ID, compares ISENABLED (reported as is_enabled) between the snapshot and the saved
     * DataObject, adds an escalate_to_ids entry when the recipient list changed, and writes one
     * audit record for each ID with any difference. E.g. users [5,7] then [7,5] count as
     * unchanged, while [5,7] then [5] is recorded.
     */
    private void populateAdminAuditHistoryForNotificationRules(DataObject oldDo , DataObject newDo , String entityName, List<Long> ids, HashMap<Long,List<Long>> oldNotificationIdToUserIds, HashMap<Long,List<Long>> newNotificationIdToUserIds) throws Exception{ 
		List<FieldDiff> historyDiffValues = new ArrayList<>();
		for(Long id : ids){
			JSONObject historyMapping = new JSONObject();
			JSONArray tableFields = new JSONArray();
			JSONObject identifierJson = new JSONObject();
			identifierJson.put("NOTIFICATIONCONTENTID", String.valueOf(id));
			JSONObject targetJson = new JSONObject();
			targetJson.put("ISENABLED", "is_enabled");
			JSONObject field = new JSONObject();
			field.put("identifiers", identifierJson);
			field.put("targets", targetJson);
			tableFields.put(field);
			historyMapping.put("NotificationContent", tableFields);
			// Reassigned for each ID, so every audit record holds only that ID's differences.
			historyDiffValues = AdminAuditHistoryUtil.getFieldDiffForNonEntities(oldDo, newDo, historyMapping);
			if(newNotificationIdToUserIds.containsKey(id)){
				// Both maps are filled together in the edit, so an old list exists whenever a new
				// one does.
				List<Long> oldUserIdList = oldNotificationIdToUserIds.get(id);
				List<Long> newUserIdList = newNotificationIdToUserIds.get(id);
				// Sizes are compared first; with equal sizes, any old user missing from the new
				// list marks a change.
				Boolean isDifferent = oldUserIdList.size() != newUserIdList.size();
				if(!isDifferent){
					List<Long> diffList = oldUserIdList.stream().filter(userId -> !newUserIdList.contains(userId)).collect(Collectors.toList());
					isDifferent = !diffList.isEmpty();
				}
				if(isDifferent){
					historyDiffValues.add(new FieldDiff("escalate_to_ids", new JSONArray(oldUserIdList), new JSONArray(newUserIdList)));
				}
			}
			if( !historyDiffValues.isEmpty() ){
				AdminAuditHistoryUtil.getInstance().populateAdminAuditHistory(historyDiffValues , null, AdminAuditHistoryUtil.getParamMapForAdminAudit("edit", entityName, id, null));
			}
		}
	}

	/**
	 * Problem and Solutions, in any case, map to their audit entity names; other modules are
	 * returned unchanged.
	 */
	private String getAPIEntityNameForModule(String module) throws Exception{

		if("Problem".equalsIgnoreCase(module)){
			return "problem_notification_rule";
		} else if("Solutions".equalsIgnoreCase(module)) {
			return "solution_notification_rule";
		} else {
			return module;
		}
	}

	/**
	 * Each recorded operation's row must carry NOTIFICATIONCONTENTID; the IDs come back in
	 * operation order.
	 */
	private List<Long> getIdsForOperation(DataObject dObj) throws Exception{
		List<Long> ids = new ArrayList<>();
		List<ActionInfo> operations = dObj.getOperations();
		for (ActionInfo operation : operations) {
			Row curRow = operation.getValue();
			ids.add(curRow.getLong("NOTIFICATIONCONTENTID"));
		}
		return ids;
	}

	/**
	 * Collects USERID from each EscalateToN row loaded with the type's details; a type without
	 * recipients gives an empty list.
	 */
	private List<Long> getEscalateToUserIdForType(String type) throws Exception{
		
		DataObject dObject = getNotificationDetails(type);
		List<Long> userIds = new ArrayList<>();
		Iterator it = dObject.getRows("EscalateToN");
		while(it.hasNext()) {
			Row curRow = (Row)it.next();
			userIds.add(curRow.getLong("USERID"));
		}
		return userIds;
	}

}
