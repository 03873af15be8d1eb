/* Stand-in for the table-model framework's TableModelData: a page of rows with its start and total; the other setters keep nothing. */
package com.adventnet.model.table;

import java.util.Vector;

public class TableModelData {
    private final Vector rows;
    private long startIndex;
    private long total;

    /** The rows, each an Object[] in the order of the query's select columns. */
    public TableModelData(Vector rows) {
        this.rows = rows;
    }

    public void setKeys(Vector keys) {
    }

    public void setKeyColumnIndices(int[] keyColumnIndices) {
    }

    public void setColumnClasses(Class[] columnClasses) {
    }

    public void setColumnSQLTypes(int[] columnSQLTypes) {
    }

    public void setColSQLTypes(String[] colSQLTypes) {
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setEndIndex(long endIndex) {
    }

    Vector getRows() {
        return rows;
    }

    long getStartIndex() {
        return startIndex;
    }

    long getTotal() {
        return total;
    }
}
