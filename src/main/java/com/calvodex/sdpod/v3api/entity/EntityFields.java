/*
 * Reads the field list an Entity was loaded with: getFields returns that list itself, and
 * getFieldByName scans it for the first exact, case-sensitive match.
 */
package com.calvodex.sdpod.v3api.entity;

import java.util.List;

/**
 * The fields of API entities.
 */
public class EntityFields {
	/** The field of that name, or null when the entity has none. */
	public static Field getFieldByName(Entity entity, String fieldName) {
		return entity.fields.stream().filter(field -> field.getName().equals(fieldName)).findFirst().orElse(null);
	}

	public static List<Field> getFields(Entity entity) {
		return entity.fields;
	}
}
