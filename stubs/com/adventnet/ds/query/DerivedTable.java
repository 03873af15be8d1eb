/* Stand-in for the persistence framework's DerivedTable, a table made from a sub-query; this stand-in builds none. */
package com.adventnet.ds.query;

public class DerivedTable extends Table {
    protected DerivedTable(String tableName) {
        super(tableName);
    }
}
