/*
 * Loads every entity from the classpath resource entities.json on the first getByName and serves
 * them from a static map after that; synchronized keeps that first load to one thread. The load
 * runs in two passes, so a field's ref can name any entity in the file, wherever that entity
 * appears.
 */
package com.calvodex.sdpod.v3api.entity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An API entity as entities.json defines it: its table and key column, the column that names a record, its path, the
 * JSON keys of one record and of a list, the column that ties it to its parent record (if any), and its fields.
 */
public class Entity {
	private static Map<String, Entity> entities;
	public final String name;
	public final String table;
	public final String key;
	public final String nameColumn;
	public final String jsonKey;
	public final String listKey;
	public final String parentColumn;
	private final String path;
	final List<Field> fields = new ArrayList<>();

	private Entity(String name, JSONObject json) {
		this.name = name;
		table = json.getString("table");
		key = json.getString("key");
		nameColumn = json.optString("name_column", null);
		path = json.getString("path");
		// json_key defaults to the entity's name and list_key to json_key plus s, so an entity
		// named change that sets neither gets change and changes.
		jsonKey = json.optString("json_key", name);
		listKey = json.optString("list_key", jsonKey + "s");
		parentColumn = json.optString("parent_column", null);
	}

	public static synchronized Entity getByName(String name) throws Exception {
		if (entities == null) {
			entities = new HashMap<>();
			try (InputStream in = Entity.class.getResourceAsStream("/entities.json")) {
				JSONObject all = new JSONObject(new JSONTokener(in));
				// The first pass creates every entity without fields, so the second pass can
				// resolve each ref; a ref that names no entity in the file leaves refEntity null.
				all.keySet().forEach(entityName -> entities.put(entityName, new Entity(entityName, all.getJSONObject(entityName))));
				for (String entityName : all.keySet()) {
					JSONObject fields = all.getJSONObject(entityName).getJSONObject("fields");
					for (String fieldName : fields.keySet()) {
						JSONObject field = fields.getJSONObject(fieldName);
						// A field with no type is a string, and collection is false unless it is
						// set.
						entities.get(entityName).fields.add(new Field(fieldName, field.optString("column", null), field.optString("type", "string"),
								entities.get(field.optString("ref")), field.optBoolean("collection")));
					}
				}
			}
		}
		Entity entity = entities.get(name);
		if (entity == null) {
			// An unknown name throws rather than returning null.
			throw new IllegalArgumentException("No such entity: " + name);
		}
		return entity;
	}

	public String getPath() {
		return path;
	}
}
