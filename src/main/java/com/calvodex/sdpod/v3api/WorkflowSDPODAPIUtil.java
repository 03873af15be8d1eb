/*
 * Runs one APIRequest as SQL on its entity's table and shapes the JSON answer. run builds one
 * WHERE clause and parameter list, which the existence check, the DELETE or UPDATE and the final
 * SELECT all share. A failure is a message that run returns or that field lookups and reference
 * checks throw as IllegalArgumentException, and it becomes a failed response_status; other
 * exceptions reach the caller.
 */
package com.calvodex.sdpod.v3api;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.entity.EntityFields;
import com.calvodex.sdpod.v3api.entity.Field;
import com.calvodex.sdpod.v3api.message.EntityResponse;
import com.calvodex.sdpod.v3api.message.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs API calls on the entities' tables: GET of one record or of a list, UPDATE and DELETE. A path such as
 * /changes/5/descriptive_fields limits an entity with a parent column to the records of parent 5.
 */
public class WorkflowSDPODAPIUtil {
	/**
	 * Captures the digits of the second segment only when another segment follows:
	 * /changes/5/descriptive_fields gives 5, while /changes/5 gives no match.
	 */
	private static final Pattern PARENT_ID = Pattern.compile("^/\\w+/(\\d+)/");

	public static NavigationInfo getNavigationInfo(String path) {
		return new NavigationInfo(path);
	}

	/** Runs the call, fills its response (er) and result, and returns the result. */
	public static APIResult getAPIResultForAPIRequest(Entity entity, APIRequest request) throws Exception {
		JSONObject result = new JSONObject();
		String failure;
		try {
			failure = run(entity, request, result);
		} catch (IllegalArgumentException e) {
			failure = e.getMessage();
		}
		// For example, a missing record gives status_code 4000, status failed and messages
		// [{message: No <entity> with id 9}], while no message gives 2000 and success.
		JSONObject status = new JSONObject().put("status_code", failure == null ? 2000 : 4000).put("status", failure == null ? "success" : "failed");
		result.put("response_status", failure == null ? status : status.put("messages", new JSONArray().put(new JSONObject().put("message", failure))));
		request.er = new EntityResponse(failure == null ? MessageType.SUCCESS : MessageType.FAILED, failure);
		request.result = new APIResult(result);
		return request.result;
	}

	private static String run(Entity entity, APIRequest request, JSONObject result) throws Exception {
		InputData data = request.inputData;
		Matcher parent = PARENT_ID.matcher(request.navigationInfo.path);
		List<Object> params = new ArrayList<>();
		// An always-true start lets each filter be appended with AND, and params grows in the
		// order of the placeholders.
		String where = " WHERE 1 = 1";
		// The parent filter needs both a parent column and a parent id in the path; otherwise the
		// id in the path is ignored.
		if (entity.parentColumn != null && parent.find()) {
			where += " AND " + entity.parentColumn + " = ?";
			params.add(Long.valueOf(parent.group(1)));
		}
		if (data.entityId != null) {
			where += " AND " + entity.key + " = ?";
			params.add(data.entityId);
			// Checks that the record exists under the parent filter before any write, so acting on
			// a missing record, or on one of another parent, fails with nothing changed.
			if (DataAccessUtil.getInstance().execute("SELECT 1 FROM " + entity.table + where, params.toArray()).isEmpty()) {
				return "No " + entity.name + " with id " + data.entityId;
			}
		}
		List<Field> fields = EntityFields.getFields(entity).stream().filter(field -> field.column != null).collect(Collectors.toList());
		switch (request.operation) {
		case DELETE:
			DataAccessUtil.getInstance().execute("DELETE FROM " + entity.table + where, params.toArray());
			return null;
		case UPDATE:
			List<Object> values = new ArrayList<>();
			List<String> columns = new ArrayList<>();
			// An input key that names no field makes field throw before anything is written.
			for (String name : data.input.keySet()) {
				Field field = field(entity, name);
				columns.add(field.column + " = ?");
				values.add(toColumnValue(field, data.input.get(name)));
			}
			// The WHERE parameters go after the SET values because their placeholders come last in
			// the statement.
			values.addAll(params);
			DataAccessUtil.getInstance().execute("UPDATE " + entity.table + " SET " + String.join(", ", columns) + where, values.toArray());
			break;
		case GET:
			// For example, list_info {search_criteria: {field: title, value: x}} adds an exact
			// match on the title field's column, and input without list_info adds nothing.
			JSONObject search = data.input.optJSONObject("list_info", new JSONObject()).optJSONObject("search_criteria");
			if (search != null) {
				where += " AND " + field(entity, search.getString("field")).column + " = ?";
				params.add(search.get("value"));
			}
			break;
		default:
			return entity.name + " does not support " + request.operation;
		}
		JSONArray records = new JSONArray();
		// UPDATE falls through to here as well, so its result shows the rows as stored; the key is
		// always column 0.
		String sql = "SELECT " + entity.key + fields.stream().map(field -> ", " + field.column).collect(Collectors.joining()) + " FROM " + entity.table + where;
		for (Object[] row : DataAccessUtil.getInstance().execute(sql + " ORDER BY " + entity.key, params.toArray())) {
			JSONObject record = new JSONObject().put("id", row[0]);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				// A null stays as JSON null so that its key remains, and a reference id comes back
				// wrapped as {id: …}.
				Object value = row[i + 1] == null ? JSONObject.NULL : field.getRefEntity() != null ? new JSONObject().put("id", row[i + 1]) : row[i + 1];
				record.put(field.getName(), value);
			}
			records.put(record);
		}
		// With an id, the first match goes under jsonKey; without one, every match, possibly none,
		// goes under listKey.
		if (data.entityId != null) {
			result.put(entity.jsonKey, records.get(0));
		} else {
			result.put(entity.listKey, records);
		}
		return null;
	}

	private static Field field(Entity entity, String name) {
		Field field = EntityFields.getFieldByName(entity, name);
		if (field == null) {
			throw new IllegalArgumentException("Invalid field: " + name);
		}
		return field;
	}

	/** The column value of a field's JSON value; a reference must name an existing record of its entity. */
	private static Object toColumnValue(Field field, Object value) throws Exception {
		// A reference may arrive wrapped, as {id: 7}, or bare, as 7; a wrapper without an id gives
		// null.
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).opt("id");
		}
		// The id is compared as text with the key cast to VARCHAR, so 7 and "7" both match; a null
		// id or no match fails the call.
		if (field.getRefEntity() != null && (value == null || DataAccessUtil.getInstance().execute("SELECT 1 FROM " + field.getRefEntity().table
				+ " WHERE CAST(" + field.getRefEntity().key + " AS VARCHAR) = ?", value.toString()).isEmpty())) {
			throw new IllegalArgumentException("Invalid value for the field " + field.getName() + ": " + value);
		}
		return value == JSONObject.NULL ? null : value;
	}
}
