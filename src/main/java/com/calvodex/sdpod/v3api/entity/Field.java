/*
 * An immutable description of one field, built by Entity while it loads. WorkflowSDPODAPIUtil uses
 * column and refEntity to read and check values, and DefaultImportAgent uses type, refEntity and
 * collection to turn cells into input.
 */
package com.calvodex.sdpod.v3api.entity;

/**
 * A field of an API entity: its column (none for a list or a field only imports use), its type (string or date; a reference field holds the id of a
 * record of its referenced entity) and whether it holds a list.
 */
public class Field {
	private final String name;
	public final String column;
	public final String type;
	private final Entity refEntity;
	private final boolean collection;

	Field(String name, String column, String type, Entity refEntity, boolean collection) {
		this.name = name;
		this.column = column;
		this.type = type;
		this.refEntity = refEntity;
		this.collection = collection;
	}

	public String getName() {
		return name;
	}

	public Entity getRefEntity() {
		return refEntity;
	}

	public boolean isCollection() {
		return collection;
	}
}
