/*
 * Runs queries on connections from RelationalAPI and returns either data objects or plain rows.
 * get turns a SelectQuery's SQL into one WritableDataObject, and getDefinitions builds id-to-name
 * tables from it; execute and getValue run SQL written by hand with positional parameters. All of
 * them bind values through prepare, so values passed as parameters are bound rather than pasted
 * into the SQL text.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Reads rows from the database into data objects. A joined query gives one row per table and distinct values, and a
 * table whose columns are all null in a result row (an unmatched left join) gets no row for it.
 */
public class DataAccessUtil {
	private static final DataAccessUtil INSTANCE = new DataAccessUtil();

	public static DataAccessUtil getInstance() {
		return INSTANCE;
	}

	public DataObject get(SelectQuery query) throws Exception {
		List<Object> params = new ArrayList<>();
		// toSQL is given the list to fill with the values of its placeholders, and prepare binds
		// them in that order from index 1.
		String sql = query.toSQL(params);
		DataObject dataObject = new WritableDataObject();
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			Set<String> seen = new HashSet<>();
			while (rs.next()) {
				// The columns of one result row are grouped by table, keeping the column order of
				// the result.
				LinkedHashMap<String, Row> rows = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String table = md.getTableName(i);
					if (table != null && !table.isEmpty()) {
						// Columns without a table name, such as a computed value, are left out.
						rows.computeIfAbsent(table, Row::new).set(md.getColumnName(i), rs.getObject(i));
					}
				}
				for (Row row : rows.values()) {
					boolean allNull = row.getColumns().stream().allMatch(c -> row.get(c) == null);
					// seen holds the toString of every row added across all result rows, so a row
					// with the same text, repeated by a one-to-many join, is added once.
					if (!allNull && seen.add(row.toString())) {
						dataObject.addRow(row);
					}
				}
			}
		}
		// Clears the operations that addRow recorded, so the returned object holds the rows with
		// no pending operations.
		dataObject.getOperations().clear();
		return dataObject;
	}

	public DataObject get(String tableName, Criteria criteria) throws Exception {
		SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
		query.addSelectColumn(Column.getColumn(tableName, "*"));
		query.setCriteria(criteria);
		return get(query);
	}

	public DataObject constructDataObject() throws Exception {
		return new WritableDataObject();
	}

	/** Id to name of every row of a definition table, e.g. the priorities. */
	public Hashtable getDefinitions(String tableName, String idColumn, String nameColumn) throws Exception {
		Hashtable definitions = new Hashtable();
		// No criteria is given, so every row of the table is read. A repeated id keeps the last
		// name, and Hashtable.put throws on a null id or name.
		for (Iterator it = get(tableName, null).getRows(tableName); it.hasNext();) {
			Row row = (Row) it.next();
			definitions.put(row.get(idColumn), row.get(nameColumn));
		}
		return definitions;
	}

	/** Runs a statement written in SQL, its values given as parameters, and returns the rows of its result (none for an update). */
	public List<Object[]> execute(String sql, Object... params) throws Exception {
		List<Object[]> rows = new ArrayList<>();
		// execute returns true only when there is a result set, so updates and deletes leave rs
		// null and the loop reads nothing; try-with-resources skips closing a null resource.
		try (PreparedStatement ps = prepare(sql, Arrays.asList(params)); ResultSet rs = ps.execute() ? ps.getResultSet() : null) {
			while (rs != null && rs.next()) {
				// Each row is an array in the select's column order, counted from 0.
				Object[] row = new Object[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first column of the first row of a query written in SQL, or null when it gives no row. */
	public Object getValue(String sql, Object... params) throws Exception {
		List<Object[]> rows = execute(sql, params);
		// No row and a row whose first column is NULL both give null.
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	PreparedStatement prepare(String sql, List<Object> params, String... generatedKeys) throws Exception {
		// When column names are given, the statement is prepared to return those generated keys;
		// either way, the parameters bind to the placeholders in list order from index 1.
		PreparedStatement ps = generatedKeys.length > 0 ? RelationalAPI.getInstance().getConnection().prepareStatement(sql, generatedKeys)
				: RelationalAPI.getInstance().getConnection().prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}
}
