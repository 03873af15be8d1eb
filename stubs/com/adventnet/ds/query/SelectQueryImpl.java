/* Stand-in for the persistence framework's SelectQueryImpl, the select query that callers create. */
package com.adventnet.ds.query;

public class SelectQueryImpl extends SelectQuery {
    public SelectQueryImpl(Table baseTable) {
        super(baseTable);
    }
}
