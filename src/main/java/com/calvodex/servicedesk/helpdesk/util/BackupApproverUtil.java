/*
 * Moves pending approvals between a user and the backup approver by rewriting
 * PendingApproval.APPROVERID. MOVEDFROM records the original approver, so the move back touches
 * only the rows that were moved. For a given pair, movePendingIfRequired has to run before
 * movePendingApprovalsToAppropriateApprover has anything to return.
 */
package com.calvodex.servicedesk.helpdesk.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Backup approvers. While a user's backup approver configuration is in force, the backup approver holds the user's
 * pending approvals; PendingApproval.MOVEDFROM keeps whose they were.
 */
public class BackupApproverUtil {
	private static final Logger LOGGER = Logger.getLogger(BackupApproverUtil.class.getName());
	private static final BackupApproverUtil INSTANCE = new BackupApproverUtil();

	public static BackupApproverUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Moves the user's pending approvals to the backup approver of the user's configuration configId once its period,
	 * which starts at from, has begun; before that, nothing moves.
	 */
	public void movePendingIfRequired(Long configId, Long userId, Long from) throws Exception {
		// A null from counts as begun; a from one hour ahead of now, for example, logs and returns
		// with nothing changed.
		if (from != null && from > System.currentTimeMillis()) {
			LOGGER.log(Level.INFO, "Backup approver configuration {0,number,#} has not begun: nothing moved", configId);
			return;
		}
		// Only the BACKUPUSERID of the first matching row is used.
		List<Object[]> config = DataAccessUtil.getInstance().execute("SELECT BACKUPUSERID FROM BackupApproverConfig WHERE CONFIGID = ? AND USERID = ?", configId, userId);
		if (config.isEmpty()) {
			LOGGER.log(Level.WARNING, "User {0,number,#} has no backup approver configuration {1,number,#}: nothing moved", new Object[]{userId, configId});
			return;
		}
		// Moves every approval the user holds at this moment, whatever its MOVEDFROM, and sets
		// MOVEDFROM to the user.
		DataAccessUtil.getInstance().execute("UPDATE PendingApproval SET APPROVERID = ?, MOVEDFROM = ? WHERE APPROVERID = ?", config.get(0)[0], userId, userId);
		LOGGER.log(Level.INFO, "Pending approvals of user {0,number,#} moved to backup approver {1,number,#}", new Object[]{userId, config.get(0)[0]});
	}

	/** Gives the pending approvals that were moved from the user to the backup approver back to the user. */
	public void movePendingApprovalsToAppropriateApprover(Long backupUserId, Long userId) throws Exception {
		// Only rows that the backup approver holds and that are marked as moved from this user
		// come back; the backup approver's own approvals stay, and MOVEDFROM is cleared.
		DataAccessUtil.getInstance().execute("UPDATE PendingApproval SET APPROVERID = ?, MOVEDFROM = NULL WHERE APPROVERID = ? AND MOVEDFROM = ?", userId, backupUserId, userId);
		LOGGER.log(Level.INFO, "Pending approvals of user {0,number,#} moved back from backup approver {1,number,#}", new Object[]{userId, backupUserId});
	}
}
