/*
 * Moves data objects between callers and the database through DataAccessUtil. Reads go by
 * personality, by query or by criteria. Writes replay the operations a DataObject has recorded, as
 * INSERT or UPDATE statements built from the table's primary key definition, and then clear them,
 * so each change is written once.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.ActionInfo;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads and writes data objects. add and update write the rows added or updated in the data object since it was
 * read; an added row gets the key that the database generates for it.
 */
public class ResourcesUtil {
	private static final ResourcesUtil INSTANCE = new ResourcesUtil();
	/** The table that each personality (a named group of data) is read from. */
	private static final Map<String, String> PERSONALITY_TABLES = Map.of("AccountInfo", "AaaAccount");

	public static ResourcesUtil getInstance() {
		return INSTANCE;
	}

	public SDResourceBundle getResourceBundle(HttpServletRequest request) throws Exception {
		return new SDResourceBundle(request);
	}

	/**
	 * The personality name is mapped to its table through PERSONALITY_TABLES before the read.
	 */
	public DataObject getForPersonality(String personalityName, Criteria criteria) throws Exception {
		return DataAccessUtil.getInstance().get(PERSONALITY_TABLES.get(personalityName), criteria);
	}

	public DataObject get(SelectQuery query) throws Exception {
		return DataAccessUtil.getInstance().get(query);
	}

	public void delete(Criteria criteria) throws Exception {
		List<Object> params = new ArrayList<>();
		// The DELETE targets the table alias of the criteria's column; toSQL appends the
		// criteria's values to params in placeholder order.
		String sql = "DELETE FROM " + criteria.getColumn().getTableAlias() + " WHERE " + criteria.toSQL(params);
		try (PreparedStatement ps = DataAccessUtil.getInstance().prepare(sql, params)) {
			ps.executeUpdate();
		}
	}

	public DataObject add(DataObject dataObject) throws Exception {
		// update already turns recorded inserts into INSERT statements, so add needs no path of
		// its own.
		return update(dataObject);
	}

	public DataObject update(DataObject dataObject) throws Exception {
		for (ActionInfo operation : dataObject.getOperations()) {
			Row row = operation.getValue();
			PrimaryKeyDefinition pk = MetaDataUtil.getTableDefinitionByName(row.getTableName()).getPrimaryKey();
			List<String> keys = pk == null ? List.of() : pk.getColumnList();
			List<String> columns = new ArrayList<>();
			List<Object> params = new ArrayList<>();
			for (String column : row.getColumns()) {
				// An insert lists only non-null columns, leaving the rest to database defaults; an
				// update sets every non-key column, nulls included, so a value cleared to null is
				// written.
				if (operation.getOperation() == ActionInfo.INSERT ? row.get(column) != null : !keys.contains(column)) {
					columns.add(column);
					params.add(row.get(column));
				}
			}
			if (operation.getOperation() == ActionInfo.INSERT) {
				String sql = "INSERT INTO " + row.getTableName() + " (" + String.join(", ", columns) + ") VALUES ("
						+ String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
				// A key is fetched back only for a single-column key with no value; for example a
				// new row with a null WORKORDERID is inserted without it, and the generated id is
				// set on the row so the caller sees it.
				boolean generated = keys.size() == 1 && row.get(keys.get(0)) == null;
				try (PreparedStatement ps = DataAccessUtil.getInstance().prepare(sql, params, generated ? keys.toArray(new String[0]) : new String[0])) {
					ps.executeUpdate();
					if (generated) {
						try (ResultSet rs = ps.getGeneratedKeys()) {
							rs.next();
							row.set(keys.get(0), rs.getObject(1));
						}
					}
				}
			} else if (!columns.isEmpty()) {
				// Key values go after the SET values to match placeholder order: SET A = ?, B = ?
				// WHERE ID = ? takes [a, b, id].
				keys.forEach(key -> params.add(row.get(key)));
				String sql = "UPDATE " + row.getTableName() + " SET " + String.join(" = ?, ", columns) + " = ? WHERE "
						+ String.join(" = ? AND ", keys) + " = ?";
				try (PreparedStatement ps = DataAccessUtil.getInstance().prepare(sql, params)) {
					ps.executeUpdate();
				}
			}
		}
		// Clearing the operations stops a second call on the same object from writing the same
		// rows again.
		dataObject.getOperations().clear();
		return dataObject;
	}
}
