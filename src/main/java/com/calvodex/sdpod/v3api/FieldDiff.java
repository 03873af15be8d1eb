/*
 * An immutable pair of one field's old and new value that renders itself as JSON.
 */
package com.calvodex.sdpod.v3api;

import org.json.JSONObject;

/**
 * The old and the new value of one field of a record.
 */
public class FieldDiff {
	private final String fieldName;
	private final Object oldValue;
	private final Object newValue;

	public FieldDiff(String fieldName, Object oldValue, Object newValue) {
		this.fieldName = fieldName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/** {"field": name, "old_value": value, "new_value": value}, a missing value as JSON null. */
	public JSONObject toJSON() {
		// JSONObject.NULL stands in for null because org.json's put removes the key when given
		// null, which would drop old_value or new_value.
		return new JSONObject().put("field", fieldName).put("old_value", oldValue == null ? JSONObject.NULL : oldValue)
				.put("new_value", newValue == null ? JSONObject.NULL : newValue);
	}
}
