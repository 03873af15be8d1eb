/* Stand-in for the persistence framework's TableDefinition: a table's primary key, null when it has none. */
package com.adventnet.db.persistence.metadata;

public class TableDefinition {
    private final PrimaryKeyDefinition primaryKey;

    public TableDefinition(PrimaryKeyDefinition primaryKey) {
        this.primaryKey = primaryKey;
    }

    public PrimaryKeyDefinition getPrimaryKey() {
        return primaryKey;
    }
}
