/*
 * Lists the queues as an id-to-name table, read from QueueDefinition on every call through
 * DataAccessUtil.getDefinitions.
 */
package com.adventnet.servicedesk.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;

import java.util.Hashtable;

/**
 * Queues (groups of technicians).
 */
public class QueueUtil {
	private static final QueueUtil INSTANCE = new QueueUtil();

	public static QueueUtil getInstance() {
		return INSTANCE;
	}

	/** Queue id to queue name. */
	public Hashtable getAllQueues() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("QueueDefinition", "QUEUEID", "QUEUENAME");
	}
}
