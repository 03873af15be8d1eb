/* Stand-in for the table-model framework's TableModelData: a page of rows with its range, total, key columns and column types. */
package com.adventnet.model.table;

import java.util.Vector;

public class TableModelData {
    private final Vector rows;
    private Vector keys;
    private int[] keyColumnIndices;
    private Class[] columnClasses;
    private int[] columnSQLTypes;
    private String[] colSQLTypes;
    private long startIndex;
    private long total;
    private long endIndex;

    /** The rows, each an Object[] in the order of the query's select columns. */
    public TableModelData(Vector rows) {
        this.rows = rows;
    }

    public void setKeys(Vector keys) {
        this.keys = keys;
    }

    public void setKeyColumnIndices(int[] keyColumnIndices) {
        this.keyColumnIndices = keyColumnIndices;
    }

    public void setColumnClasses(Class[] columnClasses) {
        this.columnClasses = columnClasses;
    }

    public void setColumnSQLTypes(int[] columnSQLTypes) {
        this.columnSQLTypes = columnSQLTypes;
    }

    public void setColSQLTypes(String[] colSQLTypes) {
        this.colSQLTypes = colSQLTypes;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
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
