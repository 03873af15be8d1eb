/*
 * Provides the default steps for each row of an import. getInputData walks the entity's fields,
 * fetches each mapped cell and has constructInputJsonFromMappings add it to the input. The
 * authorization and pre-processing hooks pass everything through, and subclasses override them.
 * Here module only labels log messages.
 */
package com.calvodex.servicedesk.imports;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.entity.EntityFields;
import com.calvodex.sdpod.v3api.entity.Field;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * The import engine's agent for the rows of a module's import file: it makes each row the entity's input, says whether
 * the user may do the operation, and prepares the input for the import. An entity with rules of its own has an agent
 * that extends this one.
 */
public class DefaultImportAgent {
	private static final Logger LOGGER = Logger.getLogger(DefaultImportAgent.class.getName());
	/** The form of a date cell that is not a number of milliseconds, e.g. 2024-03-01 09:30, in this machine's time zone. */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	protected final String module;

	public DefaultImportAgent(String module) {
		this.module = module;
	}

	/**
	 * Puts the trimmed cell into the input as the field's type asks: a reference as {"id": …} of the referenced record
	 * of that name, a date as {"value": millis}, else the text. A blank cell, a name that
	 * no record has and a list field (its agent knows how a cell lists its values) put nothing.
	 */
	public void constructInputJsonFromMappings(JSONObject inputJSON, String cellValue, Field field) throws Exception {
		// Blank or missing cells and list fields return before any lookup, so the field is left
		// out of the input rather than set empty.
		if (cellValue == null || cellValue.isBlank() || field.isCollection()) {
			return;
		}
		String value = cellValue.trim();
		Entity refEntity = field.getRefEntity();
		if (refEntity != null) {
			// Looks the reference up by the referenced entity's name column, with the trimmed text
			// as an exact match; when several records share the name, the first row returned is
			// used.
			List<Object[]> rows = DataAccessUtil.getInstance().execute("SELECT " + refEntity.key + " FROM " + refEntity.table + " WHERE " + refEntity.nameColumn + " = ?", value);
			if (rows.isEmpty()) {
				// An unknown name only logs a warning, and the row goes on without that field.
				LOGGER.log(Level.WARNING, "{0} import: no {1} is named {2}", new Object[]{module, refEntity.name, value});
			} else {
				inputJSON.put(field.getName(), new JSONObject().put("id", rows.get(0)[0]));
			}
		} else if ("date".equals(field.type)) {
			// A cell of all digits is taken as epoch milliseconds. Any other text must match
			// yyyy-MM-dd HH:mm in the server's zone, and a different form throws
			// DateTimeParseException out of this row.
			long millis = value.matches("\\d+") ? Long.parseLong(value)
					: LocalDateTime.parse(value, DATE_FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			inputJSON.put(field.getName(), new JSONObject().put("value", millis));
		} else {
			// Other types keep the trimmed text as a string.
			inputJSON.put(field.getName(), value);
		}
	}

	/** The default agent refuses nothing; the agent of an entity that needs roles answers from them. */
	public Boolean isAuthorizedForEntityOperation(EntityOperation entityOperation, Long parentId, Long entityId, JSONObject inputData) throws Exception {
		return Boolean.TRUE;
	}

	/** The row as the entity's input: each field that the mappings (field name to header) name takes its cell. */
	public JSONObject getInputData(String parentEntityName, Long parentEntityId, Entity entity, Properties mappings, Vector headers, Vector rowData) throws Exception {
		JSONObject inputData = new JSONObject();
		// Fields that the mappings do not name are skipped, and a null cell from a mapped header
		// adds nothing.
		for (Field field : EntityFields.getFields(entity)) {
			if (mappings.containsKey(field.getName())) {
				constructInputJsonFromMappings(inputData, ImportUtil.getInstance().getCellValueFromRow(headers, mappings.getProperty(field.getName()), rowData), field);
			}
		}
		return inputData;
	}

	/** The input as it is to be imported. The default agent changes nothing; an entity's agent applies its defaults and rules. */
	public JSONObject preProcessDataBeforeImport(String entityName, JSONObject inputData, EntityOperation operation, String reqPath, Long entityID, Properties entityDefaultValueMappings) throws Exception {
		return inputData;
	}
}
