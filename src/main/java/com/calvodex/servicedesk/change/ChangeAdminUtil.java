/*
 * Reads each change definition table into a new ReadOnlyMap of id to NAME on every call, through
 * one shared helper and a stateless shared instance.
 */
package com.calvodex.servicedesk.change;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.servicedesk.common.ReadOnlyMap;

/**
 * The definitions (id to name) that changes refer to.
 */
public class ChangeAdminUtil {
	private static final ChangeAdminUtil INSTANCE = new ChangeAdminUtil();

	public static ChangeAdminUtil getInstance() {
		return INSTANCE;
	}

	public ReadOnlyMap getAllStatusDefinition() throws Exception {
		return definitions("ChangeStatusDefinition", "WFSTATUSID");
	}

	public ReadOnlyMap getAllStageDefinition() throws Exception {
		return definitions("ChangeStageDefinition", "WFSTAGEID");
	}

	public ReadOnlyMap getAllReasonForChangeDetails() throws Exception {
		return definitions("ReasonForChangeDefinition", "REASONFORCHANGEID");
	}

	public static ReadOnlyMap getAllChangeTypeDefinition() throws Exception {
		return definitions("ChangeTypeDefinition", "CHANGETYPEID");
	}

	/**
	 * All four tables share the NAME column, and only the table and its id column differ.
	 */
	private static ReadOnlyMap definitions(String tableName, String idColumn) throws Exception {
		return new ReadOnlyMap(DataAccessUtil.getInstance().getDefinitions(tableName, idColumn, "NAME"));
	}
}
