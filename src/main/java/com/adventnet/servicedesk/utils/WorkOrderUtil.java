/*
 * Builds the query behind request list views and looks up the id-to-name tables that requests use.
 * getSelectQuery joins WorkOrder with its requester, technician and definitions, selects the shown
 * columns, takes its base criteria from either the view name or a search, and then narrows it with
 * the dashboard filters read from request attributes. The private helpers select and and keep
 * column typing and criteria joining in one place.
 */
package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.query.util.HdSelectQueryUtil;
import com.adventnet.servicedesk.reports.utils.ReportUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

/**
 * Requests: the query of a request list view, and the definitions (id to name) that requests refer to.
 */
public class WorkOrderUtil {
	private static final WorkOrderUtil INSTANCE = new WorkOrderUtil();
	/** The comparator IN, which QueryConstants does not name. */
	private static final int IN = 8;
	/** The statuses of requests that are no longer open. */
	private static final String[] CLOSED_STATUSES = {"Resolved", "Closed"};
	/** The table and text column that a global search looks in for each sub-module (besides RequestId). */
	private static final Map<String, String[]> SEARCH_TABLES = Map.of("Notes", new String[]{"WorkOrderNotes", "NOTESTEXT"},
			"WorkLog", new String[]{"WorkLog", "DESCRIPTION"}, "Resolution", new String[]{"WorkOrderResolution", "RESOLUTION"},
			"Tags", new String[]{"WorkOrderTags", "TAGNAME"});
	/** The dashboard filters that hold an id, each with the WorkOrder column it is matched against. */
	private static final Map<String, String> ID_FILTERS = Map.of("priority", "PRIORITYID", "category", "CATEGORYID", "level", "LEVELID",
			"mode", "MODEID", "service", "SERVICEID");

	public static WorkOrderUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * The query of a request list view. A view name is STATUS_SCOPE: Open (not resolved or closed) or All, then System (every
	 * request), Requester (the user's own), MyView (assigned to the user), Account (of the user's sites) or QUEUE (by
	 * group, with viewQueueRequests Unassigned, All or a queue id). SearchNWorkOrder finds SearchStr in the subject, or
	 * in the sub-module subModName. The dashboard filters, request attributes, narrow any view. The global view name
	 * and fromModule change nothing here.
	 */
	public SelectQuery getSelectQuery(String globalViewName, String viewName, String fromModule, Long userId, HashMap values, HttpServletRequest request) throws Exception {
		// The joins and select columns below are the same for every view; only the criteria
		// change.
		Table workOrder = Table.getTable("WorkOrder");
		SelectQuery query = new SelectQueryImpl(workOrder);
		query.addJoin(new Join(workOrder, Table.getTable("SDUser", "requester"), new String[]{"REQUESTERID"}, new String[]{"USERID"}, 1));
		query.addJoin(new Join(workOrder, Table.getTable("SDUser", "technician"), new String[]{"OWNERID"}, new String[]{"USERID"}, 1));
		// Each definition joins on a column named after it.
		for (String definition : new String[]{"STATUS", "PRIORITY", "CATEGORY"}) {
			// "STATUS" becomes "StatusDefinition", joined on STATUSID; the same holds for PRIORITY
			// and CATEGORY.
			String table = definition.charAt(0) + definition.substring(1).toLowerCase() + "Definition";
			query.addJoin(new Join(workOrder, Table.getTable(table), new String[]{definition + "ID"}, new String[]{definition + "ID"}, 1));
		}
		select(query, "WorkOrder", "WORKORDERID", "RequestID", Types.BIGINT);
		select(query, "WorkOrder", "TITLE", "Subject", Types.VARCHAR);
		select(query, "requester", "FIRSTNAME", "Requester", Types.VARCHAR);
		select(query, "technician", "FIRSTNAME", "Technician", Types.VARCHAR);
		select(query, "StatusDefinition", "STATUSNAME", "Status", Types.VARCHAR);
		select(query, "PriorityDefinition", "PRIORITYNAME", "Priority", Types.VARCHAR);
		select(query, "CategoryDefinition", "CATEGORYNAME", "Category", Types.VARCHAR);
		// The raw ids are selected under their own names so that filters and the table/column
		// lookup below can reach them.
		for (String id : new String[]{"OWNERID", "STATUSID", "PRIORITYID", "CATEGORYID", "QUEUEID", "SITEID"}) {
			select(query, "WorkOrder", id, id, Types.BIGINT);
		}
		select(query, "WorkOrder", "ISOVERDUE", "ISOVERDUE", Types.BOOLEAN);
		select(query, "WorkOrder", "CREATEDTIME", "CreatedDate", Types.BIGINT);

		// A search ignores the view's scope and builds its criteria from the search text alone.
		Criteria criteria = "SearchNWorkOrder".equals(viewName) ? getSearchCriteria((String) values.get("SearchStr"), (String) values.get("subModName"))
				: getViewCriteria(query, viewName, userId, (String) values.get("viewQueueRequests"));
		for (Map.Entry<String, String> filter : ID_FILTERS.entrySet()) {
			if (request.getAttribute(filter.getKey()) != null) {
				// The attribute must be numeric text; Long.valueOf throws otherwise.
				Long id = Long.valueOf((String) request.getAttribute(filter.getKey()));
				criteria = and(criteria, new Criteria(Column.getColumn("WorkOrder", filter.getValue()), id, QueryConstants.EQUAL));
			}
		}
		if (request.getAttribute("isOD") != null) {
			// Boolean.valueOf is true only for "true" in any case, so any other text filters for
			// requests that are not overdue.
			criteria = and(criteria, new Criteria(Column.getColumn("WorkOrder", "ISOVERDUE"), Boolean.valueOf((String) request.getAttribute("isOD")), QueryConstants.EQUAL));
		}
		if (request.getAttribute("addedIds") != null) {
			// The ids are comma-separated and trimmed: "3, 7" gives [3, 7].
			List<Long> ids = Arrays.stream(((String) request.getAttribute("addedIds")).split(",")).map(id -> Long.valueOf(id.trim())).collect(Collectors.toList());
			criteria = and(criteria, new Criteria(HdSelectQueryUtil.WORKORDER_PK_COL, ids, IN));
		}
		// column, value and table: the value of a select column of the query, named by its table alias and column name.
		String table = (String) request.getAttribute("table");
		String column = (String) request.getAttribute("column");
		if (column != null) {
			// Matching ignores case, so table "statusdefinition" and column "STATUSNAME" find the
			// Status column; a missing or null table finds nothing and throws.
			Column target = query.getSelectColumns().stream().filter(c -> c.getTableAlias().equalsIgnoreCase(table) && c.getColumnName().equalsIgnoreCase(column))
					.findFirst().orElseThrow(() -> new IllegalArgumentException("No column " + table + "." + column + " in the request views"));
			criteria = and(criteria, new Criteria(target, request.getAttribute("value"), QueryConstants.EQUAL, false));
		}
		// Criteria can stay null, as with All_System and no filters, and then the query sets no
		// condition.
		query.setCriteria(criteria);
		return query;
	}

	private static void select(SelectQuery query, String tableAlias, String columnName, String columnAlias, int type) {
		// The column alias is the name the list view reads the value under, and the type tells the
		// query how to read it.
		Column column = new Column(tableAlias, columnName, columnAlias);
		column.setType(type);
		query.addSelectColumn(column);
	}

	private static Criteria and(Criteria criteria, Criteria more) {
		// A null criteria means no condition so far, so the first condition is returned on its
		// own.
		return criteria == null ? more : criteria.and(more);
	}

	private Criteria getViewCriteria(SelectQuery query, String viewName, Long userId, String queue) {
		// The split stops after the first underscore: "Open_MyView" gives Open and MyView, while
		// "Open_My_View" gives My_View and fails below.
		String[] parts = viewName.split("_", 2);
		if (parts.length < 2 || !("Open".equals(parts[0]) || "All".equals(parts[0]))) {
			throw new IllegalArgumentException("Unknown request view " + viewName);
		}
		// Open excludes the statuses in CLOSED_STATUSES by name; All adds no status condition.
		Criteria criteria = "Open".equals(parts[0]) ? new Criteria(Column.getColumn("StatusDefinition", "STATUSNAME"), CLOSED_STATUSES, QueryConstants.NOT_IN) : null;
		switch (parts[1]) {
		case "System":
			return criteria;
		case "Requester":
			return and(criteria, new Criteria(Column.getColumn("WorkOrder", "REQUESTERID"), userId, QueryConstants.EQUAL));
		case "MyView":
			return and(criteria, new Criteria(Column.getColumn("WorkOrder", "OWNERID"), userId, QueryConstants.EQUAL));
		case "Account":
			// Only the view's query gets this join, and USERID keeps the sites of the given user.
			query.addJoin(new Join(Table.getTable("WorkOrder"), Table.getTable("UserSite"), new String[]{"SITEID"}, new String[]{"SITEID"}, 2));
			return and(criteria, new Criteria(Column.getColumn("UserSite", "USERID"), userId, QueryConstants.EQUAL));
		case "QUEUE":
			// A request has a WO_Group_OLA_Info row for each group it is in, so it may come more than once.
			query.addJoin(new Join(Table.getTable("WorkOrder"), Table.getTable("WO_Group_OLA_Info", "wo_ola"), new String[]{"WORKORDERID"}, new String[]{"WORKORDERID"}, 2));
			// Unassigned means no owner and sets no queue condition.
			if ("Unassigned".equals(queue)) {
				return and(criteria, new Criteria(Column.getColumn("WorkOrder", "OWNERID"), null, QueryConstants.EQUAL));
			}
			// All adds nothing beyond the status condition; any other value must be a numeric
			// queue id, and a null or non-numeric value makes Long.valueOf throw.
			return "All".equals(queue) ? criteria : and(criteria, new Criteria(Column.getColumn("wo_ola", "QUEUEID"), Long.valueOf(queue), QueryConstants.EQUAL));
		default:
			throw new IllegalArgumentException("Unknown request view " + viewName);
		}
	}

	/** The subject holds the text, or the sub-module's text of the request does; RequestId matches the request's id. */
	private Criteria getSearchCriteria(String text, String subModName) throws Exception {
		if ("RequestId".equals(subModName)) {
			// The text is compared with the request id as given.
			return new Criteria(HdSelectQueryUtil.WORKORDER_PK_COL, text, QueryConstants.EQUAL, false);
		}
		// The text is escaped before the stars are added around it, so the match finds the text
		// anywhere in the column.
		String pattern = "*" + ReportUtil.getInstance().escapeSpecialCharacters(text) + "*";
		// A null or unknown sub-module searches the subject.
		String[] searched = subModName == null ? null : SEARCH_TABLES.get(subModName);
		if (searched == null) {
			return new Criteria(Column.getColumn("WorkOrder", "TITLE"), pattern, QueryConstants.LIKE, false);
		}
		List<Object> ids = new ArrayList<>();
		Criteria found = new Criteria(Column.getColumn(searched[0], searched[1]), pattern, QueryConstants.LIKE, false);
		// The sub-module table is read first, and the WORKORDERID of each matching row is
		// collected.
		for (Iterator it = DataAccessUtil.getInstance().get(searched[0], found).getRows(searched[0]); it.hasNext();) {
			ids.add(((Row) it.next()).get("WORKORDERID"));
		}
		// A request with several matching rows appears more than once in the list.
		return new Criteria(HdSelectQueryUtil.WORKORDER_PK_COL, ids, IN);
	}

	/**
	 * Each definition method returns the id-to-name table of one definition table.
	 */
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
