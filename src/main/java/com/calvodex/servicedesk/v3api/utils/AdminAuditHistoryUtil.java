/*
 * Compares records before and after an administrator's edit and stores what changed. A caller
 * computes FieldDiffs with getFieldDiffForNonEntities and builds the parameter map with
 * getParamMapForAdminAudit. It then hands both to populateAdminAuditHistory on the shared
 * instance, which writes one row carrying the current user and the time of the call.
 */
package com.calvodex.servicedesk.v3api.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.FieldDiff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The admin-audit history: what an administrator changed in the settings, one entry (a row of AdminAuditHistory)
 * for each record changed.
 */
public class AdminAuditHistoryUtil {
	private static final AdminAuditHistoryUtil INSTANCE = new AdminAuditHistoryUtil();

	public static AdminAuditHistoryUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * The changed values of records that are no API entities. The mapping gives, for each table, a list of
	 * {"identifiers": {column: value, ...}, "targets": {column: field name, ...}}: the row so identified is found in
	 * both data objects (a missing row has null values), and each target column whose value differs gives a
	 * FieldDiff under its field name.
	 */
	public static List<FieldDiff> getFieldDiffForNonEntities(DataObject oldDO, DataObject newDO, JSONObject historyMapping) throws Exception {
		List<FieldDiff> diffs = new ArrayList<>();
		for (String table : historyMapping.keySet()) {
			JSONArray fields = historyMapping.getJSONArray(table);
			for (int i = 0; i < fields.length(); i++) {
				JSONObject identifiers = fields.getJSONObject(i).getJSONObject("identifiers");
				JSONObject targets = fields.getJSONObject(i).getJSONObject("targets");
				// The identifier conditions are joined with AND, so {"A":1,"B":2} gives A = 1 AND
				// B = 2. With an empty identifiers object, criteria stays null.
				Criteria criteria = null;
				for (String column : identifiers.keySet()) {
					Criteria one = new Criteria(Column.getColumn(table, column), identifiers.get(column), QueryConstants.EQUAL);
					criteria = criteria == null ? one : criteria.and(one);
				}
				// The same criteria picks the row out of both data objects, so the old and new
				// values compared always belong to one record.
				Row oldRow = oldDO.getRow(table, criteria);
				Row newRow = newDO.getRow(table, criteria);
				for (String column : targets.keySet()) {
					// A row missing on one side reads as all nulls. An added row therefore reports
					// each non-null target as changed from null, and a removed row reports each as
					// changed to null.
					Object oldValue = oldRow == null ? null : oldRow.get(column);
					Object newValue = newRow == null ? null : newRow.get(column);
					// Objects.equals treats two nulls as equal, so a column that is null on both
					// sides gives no diff. Values of different types, such as Integer 1 and Long
					// 1, count as different.
					if (!Objects.equals(oldValue, newValue)) {
						// The diff is filed under the field name from targets, not under the
						// column name.
						diffs.add(new FieldDiff(targets.getString(column), oldValue, newValue));
					}
				}
			}
		}
		// The list is empty when nothing differs or the mapping has no tables.
		return diffs;
	}

	/** The operation (e.g. "edit"), the entity's name and its id; the fourth argument, which callers leave null, adds nothing. */
	public static Map getParamMapForAdminAudit(String operation, String entityName, Long entityId, Object extra) {
		// These keys are the ones populateAdminAuditHistory reads back, so both sides must use the
		// same spelling.
		Map params = new HashMap();
		params.put("operation", operation);
		params.put("entity", entityName);
		params.put("entity_id", entityId);
		return params;
	}

	/** Writes one entry with the differences as a JSON array, by the acting user; the second argument, which callers leave null, adds nothing. */
	public void populateAdminAuditHistory(List<FieldDiff> diffs, Object extra, Map params) throws Exception {
		// Each diff is written with its own toJSON, in list order. An empty list still writes an
		// entry, with [] as its changes.
		JSONArray changes = new JSONArray();
		diffs.forEach(diff -> changes.put(diff.toJSON()));
		// AUDITTIME holds epoch milliseconds at the moment of the call, and USERID holds the id
		// that ServiceDeskUtil reports for the current user.
		DataAccessUtil.getInstance().execute("INSERT INTO AdminAuditHistory (OPERATION, ENTITY, ENTITYID, CHANGES, USERID, AUDITTIME) VALUES (?, ?, ?, ?, ?, ?)",
				params.get("operation"), params.get("entity"), params.get("entity_id"), changes.toString(), ServiceDeskUtil.getInstance().getUserId(),
				System.currentTimeMillis());
	}
}
