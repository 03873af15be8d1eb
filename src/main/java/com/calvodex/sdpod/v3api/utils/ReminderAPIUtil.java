/*
 * Turns a reminder's module and task id into a link to its parent record through
 * NotificationUtil.replaceLink, and falls back to the module name when no link can be made.
 */
package com.calvodex.sdpod.v3api.utils;

import com.adventnet.servicedesk.helpdesk.util.NotificationUtil;
import com.adventnet.servicedesk.utils.DataAccessUtil;


/**
 * Reminders (rows of TaskTable), each set on a record of a module (ENTITYID of MODULE).
 */
public class ReminderAPIUtil {
	private static final ReminderAPIUtil INSTANCE = new ReminderAPIUtil();

	public static ReminderAPIUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * The address of the reminder's parent record when the module is Request, Problem, Change or Release (as
	 * NotificationUtil.replaceLink makes it); else the module's name as it is ("" for none).
	 */
	public String getParentLink(String module, Long taskId) throws Exception {
		if (module == null) {
			return "";
		}
		// A null task id, or a task without ENTITYID, falls back to the module name.
		Long parentId = taskId == null ? null : (Long) DataAccessUtil.getInstance().getValue("SELECT ENTITYID FROM TaskTable WHERE TASKID = ?", taskId);
		if (parentId == null) {
			return module;
		}
		String variable = "$" + module + "Link";
		String link = NotificationUtil.getInstance().replaceLink(variable, parentId, module);
		// When replaceLink returns the variable unchanged, no link was made, so $FooLink, for
		// example, yields Foo.
		return variable.equals(link) ? module : link;
	}
}
