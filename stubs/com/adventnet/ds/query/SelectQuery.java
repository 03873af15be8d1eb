/*
 * Stand-in for the persistence framework's select query: base table, joins, select columns, criteria, group by,
 * sort and range. It renders itself as SQL whose values are all parameters.
 */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectQuery implements Cloneable {
    private final Table baseTable;
    private List<Join> joins = new ArrayList<>();
    private List<Column> selectColumns = new ArrayList<>();
    private List<Column> groupByColumns = new ArrayList<>();
    private List<SortColumn> sortColumns = new ArrayList<>();
    private Criteria criteria;
    private int startIndex;
    private int numberOfRows;

    protected SelectQuery(Table baseTable) {
        this.baseTable = baseTable;
    }

    @Override
    public Object clone() {
        try {
            SelectQuery copy = (SelectQuery) super.clone();
            copy.joins = new ArrayList<>(joins);
            copy.selectColumns = new ArrayList<>(selectColumns);
            copy.groupByColumns = new ArrayList<>(groupByColumns);
            copy.sortColumns = new ArrayList<>(sortColumns);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    public List<Column> getSelectColumns() {
        return new ArrayList<>(selectColumns);
    }

    public void removeSelectColumn(Column column) {
        selectColumns.remove(column);
    }

    public void addGroupByColumns(List<Column> columns) {
        groupByColumns.addAll(columns);
    }

    public List<Table> getTableList() {
        List<Table> tables = new ArrayList<>();
        tables.add(baseTable);
        joins.forEach(join -> tables.add(join.getReferencedTable()));
        return tables;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public List<SortColumn> getSortColumns() {
        return new ArrayList<>(sortColumns);
    }

    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    /** Rows from startIndex (counted from 1) on, at most numberOfRows of them; 0 rows means all. */
    public void setRange(int startIndex, int numberOfRows) {
        this.startIndex = startIndex;
        this.numberOfRows = numberOfRows;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public String toSQL(List<Object> params) {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(selectColumns.stream().map(c -> c.toSQL() + (c.getColumnAlias() == null ? "" : " AS " + c.getColumnAlias()))
                .collect(Collectors.joining(", ")));
        sql.append(" FROM ").append(baseTable.toSQL());
        joins.forEach(join -> sql.append(join.toSQL()));
        if (criteria != null) {
            sql.append(" WHERE ").append(criteria.toSQL(params));
        }
        if (!groupByColumns.isEmpty()) {
            sql.append(" GROUP BY ").append(groupByColumns.stream().map(Column::toSQL).collect(Collectors.joining(", ")));
        }
        if (!sortColumns.isEmpty()) {
            sql.append(" ORDER BY ").append(sortColumns.stream().map(SortColumn::toSQL).collect(Collectors.joining(", ")));
        }
        if (numberOfRows > 0) {
            sql.append(" LIMIT ? OFFSET ?");
            params.add(numberOfRows);
            params.add(Math.max(startIndex - 1, 0));
        }
        return sql.toString();
    }
}
