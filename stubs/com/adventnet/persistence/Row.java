/* Stand-in for the persistence framework's Row: the values of one table row, by column name in any case, in column order. */
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Row {
    private final String tableName;
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public List<String> getColumns() {
        return new ArrayList<>(values.keySet());
    }

    public Object get(String columnName) {
        return values.get(columnName.toUpperCase());
    }

    public void set(String columnName, Object value) {
        values.put(columnName.toUpperCase(), value);
    }

    public Long getLong(String columnName) {
        Object value = get(columnName);
        return value == null ? null : Long.valueOf(value.toString());
    }

    public String getString(String columnName) {
        Object value = get(columnName);
        return value == null ? null : value.toString();
    }

    Row copy() {
        Row copy = new Row(tableName);
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return tableName + values;
    }
}
