/* Stand-in for the persistence framework's Table: a table name and the alias it has in a query. */
package com.adventnet.ds.query;

public class Table {
    private final String tableName;
    private final String tableAlias;

    public Table(String tableName) {
        this(tableName, tableName);
    }

    Table(String tableName, String tableAlias) {
        this.tableName = tableName;
        this.tableAlias = tableAlias;
    }

    public static Table getTable(String tableName) {
        return new Table(tableName);
    }

    public static Table getTable(String tableName, String tableAlias) {
        return new Table(tableName, tableAlias);
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Table && tableName.equalsIgnoreCase(((Table) o).tableName) && tableAlias.equalsIgnoreCase(((Table) o).tableAlias);
    }

    @Override
    public int hashCode() {
        return (tableName + " " + tableAlias).toUpperCase().hashCode();
    }

    String toSQL() {
        return tableName.equals(tableAlias) ? tableName : tableName + " " + tableAlias;
    }
}
