/*
 * Runs a scheduled job that picks its action from ENTITY_NAME in the job input. It reads its
 * payload objects from the job's object store. The action is one of three: sending an approval
 * notification immediately, mailing a backup approver, or moving pending approvals when a backup
 * approver configuration is added or cancelled. When a helpdesk id was stored, it is placed on the
 * thread-local before any of these runs, so they work within that helpdesk. An unrecognised entity
 * name does nothing beyond the two log lines.
 */
package com.calvodex.servicedesk.jobexecutors;

import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.calvodex.jobscheduler.JobInfoObject;
import com.calvodex.jobscheduler.JobInput;
import com.calvodex.jobscheduler.JobInputObjectStore;
import com.calvodex.mdh.MDHThreadLocal;
import com.calvodex.servicedesk.approval.util.MultiLevelApprovalUtil;
import com.calvodex.servicedesk.helpdesk.util.BackupApproverUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ApprovalNotificationJobExecutor extends SDPJobExecutorImpl {

	Logger logger = Logger.getLogger(ApprovalNotificationJobExecutor.class.getName());

	public ApprovalNotificationJobExecutor(JobInfoObject jobInfoObject) {
		super(jobInfoObject);
	}

	public void execute() throws Exception {
		JobInput jobInput = jobInfoObject.getJobInput();
		JobInputObjectStore jobInputObjectStore = jobInfoObject.getJobInputObjectStore();
		JSONObject jobInputJSONObject = jobInput.toJSONObject();
		logger.log(Level.INFO, "Started processing ApprovalNotificationJob: {0}", jobInfoObject.getJobId());
		String entityName = jobInputJSONObject.optString("ENTITY_NAME");
		Long entityId = jobInputJSONObject.optLong("ENTITY_ID");
		String notifyFrom = jobInputJSONObject.optString("NOTIFY_FROM");
        if(jobInputObjectStore.getObject("helpdeskId")!=null)
            MDHThreadLocal.setHelpdeskId((Long) jobInputObjectStore.getObject("helpdeskId"));
		// Both approval and approval_clarification use the same path. The stored "data" object
		// must contain a "notification" object, or getJSONObject throws.
		if("approval_clarification".equals(entityName) || "approval".equals(entityName)){
			JSONObject data = (JSONObject) jobInputObjectStore.getObject("data");
			JSONObject notification =data.getJSONObject("notification");
			String module = (String) jobInputObjectStore.getObject("module");
			Long moduleId = (Long) jobInputObjectStore.getObject("moduleId");
			MultiLevelApprovalUtil.getInstance().sendApprovalNotificationImmediately(notification,module,moduleId,null);			
		}
		else if("BackUp_Approving".equals(entityName)){
			String email = (String) jobInputObjectStore.getObject("email");
			String subject = (String) jobInputObjectStore.getObject("subject");
			String description = (String) jobInputObjectStore.getObject("description");
			NotificationFactory.getInstance().sendMailNotification(email, subject, description, null, "text/html");
		}
		else if("BackUp_Approver_Config".equals(entityName)){
			String operation = (String) jobInputObjectStore.getObject("operation");
			// "add" moves pending approvals for the given config, user and from values. "_cancel"
			// passes the backup user and the user to the approval mover. Any other operation does
			// nothing.
			if("add".equals(operation)){
				Long userId = (Long) jobInputObjectStore.getObject("userId");
				Long configId = (Long) jobInputObjectStore.getObject("configId");
				Long from = (Long) jobInputObjectStore.getObject("from");
				BackupApproverUtil.getInstance().movePendingIfRequired(configId, userId, from);
			}
			else if("_cancel".equals(operation)){
				Long userId = (Long) jobInputObjectStore.getObject("userId");
				Long backupUserId = (Long) jobInputObjectStore.getObject("backupUserId");
				BackupApproverUtil.getInstance().movePendingApprovalsToAppropriateApprover(backupUserId,userId);
			}
		}
		logger.log(Level.INFO, "Successfully executed the job Id::{0}; notifyFrom:{1} ", new Object[]{jobInfoObject.getJobId(), notifyFrom});
	}

}
