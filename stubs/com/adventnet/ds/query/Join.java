/* Stand-in for the persistence framework's Join: join type 1 is a left join, 2 an inner join. */
package com.adventnet.ds.query;

public class Join {
    private final Table baseTable;
    private final Table referencedTable;
    private final String[] baseTableColumns;
    private final String[] referencedTableColumns;
    private final int joinType;

    public Join(String baseTable, String referencedTable, String[] baseTableColumns, String[] referencedTableColumns, int joinType) {
        this(Table.getTable(baseTable), Table.getTable(referencedTable), baseTableColumns, referencedTableColumns, joinType);
    }

    public Join(Table baseTable, Table referencedTable, String[] baseTableColumns, String[] referencedTableColumns, int joinType) {
        this.baseTable = baseTable;
        this.referencedTable = referencedTable;
        this.baseTableColumns = baseTableColumns;
        this.referencedTableColumns = referencedTableColumns;
        this.joinType = joinType;
    }

    Table getReferencedTable() {
        return referencedTable;
    }

    String toSQL() {
        StringBuilder sql = new StringBuilder(joinType == 1 ? " LEFT JOIN " : " INNER JOIN ").append(referencedTable.toSQL()).append(" ON ");
        for (int i = 0; i < baseTableColumns.length; i++) {
            sql.append(i > 0 ? " AND " : "").append(baseTable.getTableAlias()).append('.').append(baseTableColumns[i])
                    .append(" = ").append(referencedTable.getTableAlias()).append('.').append(referencedTableColumns[i]);
        }
        return sql.toString();
    }
}
