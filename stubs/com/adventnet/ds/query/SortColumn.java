/* Stand-in for the persistence framework's SortColumn: a column and its direction. */
package com.adventnet.ds.query;

public class SortColumn {
    private final Column column;
    private final boolean ascending;

    public SortColumn(Column column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public String getColumnName() {
        return column.getColumnName();
    }

    String toSQL() {
        return column.toSQL() + (ascending ? " ASC" : " DESC");
    }
}
