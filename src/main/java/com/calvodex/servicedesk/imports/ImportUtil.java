/*
 * Looks up a row's cell by the name of its header column, through one shared instance.
 */
package com.calvodex.servicedesk.imports;

import java.util.Objects;
import java.util.Vector;

/**
 * Reading the rows of an import file.
 */
public class ImportUtil {
	private static final ImportUtil INSTANCE = new ImportUtil();

	public static ImportUtil getInstance() {
		return INSTANCE;
	}

	/** The row's cell under the header columnName, or null when the file has no such header or the row ends before it. */
	public String getCellValueFromRow(Vector headers, String columnName, Vector rowData) {
		// indexOf compares with equals, so if a header appears twice the first one wins. A null
		// cell gives null, and any other cell gives its toString.
		int index = headers.indexOf(columnName);
		return index < 0 || index >= rowData.size() ? null : Objects.toString(rowData.get(index), null);
	}
}
