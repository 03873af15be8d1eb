/*
 * Loads id-to-name tables for stages, urgencies, impacts and services through
 * DataAccessUtil.getDefinitions, which reads the whole table on every call. Request status names
 * are resolved through the status definitions of WorkOrderUtil.
 */
package com.adventnet.servicedesk.helpdesk.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.util.Hashtable;

/**
 * Definitions (id to name) that problems and requests refer to.
 */
public class SDUtil {
	public static Hashtable stageDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("StageDefinition", "STAGEID", "NAME");
	}

	public static Hashtable urgencyDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("UrgencyDefinition", "URGENCYID", "NAME");
	}

	public static Hashtable impactDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("ImpactDefinition", "IMPACTID", "NAME");
	}

	/** Every service; the callers' arguments (a filter that they leave null, and a flag) select nothing more here. */
	public static Hashtable serviceDefinition(Object filter, Boolean flag) throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("ServiceDefinition", "SERVICEID", "NAME");
	}

	/** The name of the request status, or defaultValue for no status or an unknown one. */
	public static String getStatusName(Long statusId, String defaultValue) throws Exception {
		// A null id skips the lookup, because Hashtable.get throws on a null key; an id that is
		// not in the table gives null, and both cases fall back to defaultValue.
		Object name = statusId == null ? null : WorkOrderUtil.getInstance().statusDefinition().get(statusId);
		return name == null ? defaultValue : (String) name;
	}
}
