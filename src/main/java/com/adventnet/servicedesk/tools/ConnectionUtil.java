/*
 * Reports the kind of database server straight from the setting db.server on each call.
 */
package com.adventnet.servicedesk.tools;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;

/**
 * Facts of the database connection.
 */
public class ConnectionUtil {
	/** The kind of database server in use (the setting db.server), e.g. h2 or mssql. */
	public static String getActiveDBServer() {
		return ServiceDeskUtil.getSetting("db.server");
	}
}
