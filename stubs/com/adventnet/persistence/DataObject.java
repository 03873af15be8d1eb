/*
 * Stand-in for the persistence framework's DataObject: rows grouped by table (names in any case), and the list of
 * rows added or updated since it was read or last written.
 */
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class DataObject implements Cloneable {
    private LinkedHashMap<String, List<Row>> tables = new LinkedHashMap<>();
    private List<ActionInfo> operations = new ArrayList<>();

    @Override
    public Object clone() {
        DataObject copy = new WritableDataObject();
        tables.forEach((name, rows) -> copy.tables.put(name, rows.stream().map(Row::copy).collect(Collectors.toList())));
        return copy;
    }

    private List<Row> rows(String tableName) {
        return tables.getOrDefault(tableName.toUpperCase(), new ArrayList<>());
    }

    public boolean containsTable(String tableName) {
        return tableName != null && !rows(tableName).isEmpty();
    }

    public Row getRow(String tableName) {
        return getFirstRow(tableName);
    }

    public Row getRow(String tableName, Criteria criteria) {
        Iterator rows = getRows(tableName, criteria);
        return rows.hasNext() ? (Row) rows.next() : null;
    }

    public Iterator getRows(String tableName) {
        return new ArrayList<>(rows(tableName)).iterator();
    }

    public Iterator getRows(String tableName, Criteria criteria) {
        return rows(tableName).stream().filter(row -> criteria.matches(row::get)).collect(Collectors.toList()).iterator();
    }

    public Row getFirstRow(String tableName) {
        List<Row> rows = rows(tableName);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Object getFirstValue(String tableName, String columnName) {
        Row row = getFirstRow(tableName);
        return row == null ? null : row.get(columnName);
    }

    /** The value of the column at that place (counted from 1) of the first row of the table. */
    public Object getFirstValue(String tableName, int columnIndex) {
        Row row = getFirstRow(tableName);
        return row == null || row.values.size() < columnIndex ? null : new ArrayList<>(row.values.values()).get(columnIndex - 1);
    }

    public void set(String tableName, String columnName, Object value) {
        Row row = getFirstRow(tableName);
        row.set(columnName, value);
        updateRow(row);
    }

    public void addRow(Row row) {
        tables.computeIfAbsent(row.getTableName().toUpperCase(), name -> new ArrayList<>()).add(row);
        operations.add(new ActionInfo(ActionInfo.INSERT, row));
    }

    public void updateRow(Row row) {
        if (operations.stream().noneMatch(operation -> operation.getValue() == row)) {
            operations.add(new ActionInfo(ActionInfo.UPDATE, row));
        }
    }

    public boolean isEmpty() {
        return tables.values().stream().allMatch(List::isEmpty);
    }

    public List<ActionInfo> getOperations() {
        return operations;
    }

    @Override
    public String toString() {
        return tables.values().stream().flatMap(List::stream).map(Row::toString).collect(Collectors.joining("\n"));
    }
}
