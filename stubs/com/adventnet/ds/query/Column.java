/* Stand-in for the persistence framework's Column: table alias, column name, column alias and java.sql.Types code. */
package com.adventnet.ds.query;

import java.sql.JDBCType;
import java.sql.Types;

public class Column {
    private final String tableAlias;
    private final String columnName;
    private final String columnAlias;
    private int type = Types.OTHER;

    public Column(String tableAlias, String columnName) {
        this(tableAlias, columnName, null);
    }

    public Column(String tableAlias, String columnName, String columnAlias) {
        this.tableAlias = tableAlias;
        this.columnName = columnName;
        this.columnAlias = columnAlias;
    }

    public static Column getColumn(String tableAlias, String columnName) {
        return new Column(tableAlias, columnName);
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDataType() {
        return JDBCType.valueOf(type).getName();
    }

    /** This stand-in builds no aggregate columns, so no column carries a function. */
    public int getFunction() {
        return 0;
    }

    String toSQL() {
        return tableAlias + "." + columnName;
    }

    @Override
    public String toString() {
        return toSQL() + (columnAlias == null ? "" : " " + columnAlias);
    }
}
