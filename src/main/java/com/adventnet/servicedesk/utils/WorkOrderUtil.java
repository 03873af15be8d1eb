package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.SelectQuery;

import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Requests: the query of a request list view, and the definitions (id to name) that requests refer to.
 */
public class WorkOrderUtil {
	private static final WorkOrderUtil INSTANCE = new WorkOrderUtil();

	public static WorkOrderUtil getInstance() {
		return INSTANCE;
	}

	public SelectQuery getSelectQuery(String globalViewName, String viewName, String fromModule, Long userId, HashMap values, HttpServletRequest request) throws Exception {
		throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
	}

	public Hashtable priorityDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("PriorityDefinition", "PRIORITYID", "PRIORITYNAME");
	}

	public Hashtable statusDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("StatusDefinition", "STATUSID", "STATUSNAME");
	}

	public Hashtable categoryDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("CategoryDefinition", "CATEGORYID", "CATEGORYNAME");
	}

	public Hashtable subCategoryDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("SubCategoryDefinition", "SUBCATEGORYID", "NAME");
	}

	public Hashtable itemDefinition() throws Exception {
		return DataAccessUtil.getInstance().getDefinitions("ItemDefinition", "ITEMID", "NAME");
	}
}
