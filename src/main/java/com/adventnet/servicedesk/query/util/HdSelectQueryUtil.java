package com.adventnet.servicedesk.query.util;

import com.adventnet.ds.query.Column;

/**
 * Columns that the help desk's queries share.
 */
public class HdSelectQueryUtil {
	/** The key of a request. */
	public static final Column WORKORDER_PK_COL = Column.getColumn("WorkOrder", "WORKORDERID");
}
