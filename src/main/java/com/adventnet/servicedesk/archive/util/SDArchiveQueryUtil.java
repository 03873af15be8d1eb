package com.adventnet.servicedesk.archive.util;

import com.adventnet.ds.query.Column;

/**
 * Columns of the queries on archived data.
 */
public class SDArchiveQueryUtil {
	/** The key of an archived request. */
	public static final Column ARC_WORKORDER_PK_COL = Column.getColumn("ArchiveWorkOrder", "WORKORDERID");
}
