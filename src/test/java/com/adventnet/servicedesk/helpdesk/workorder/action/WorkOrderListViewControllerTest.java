/*
 * Drives the request list view through ViewServlet with mock requests and reads the HTML or CSV it
 * writes. @BeforeAll inserts one requester and four requests of mode 4100, with notes, tags and
 * OLA groups. It also adds a second view, RequestsView4100, and registers the controller for both
 * views. get() sends each request in the test's current session, so list state such as a filter or
 * search set by one call carries over to later calls. ids() reduces a page to its request ids in
 * row order.
 */
package com.adventnet.servicedesk.helpdesk.workorder.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.client.view.web.ViewServlet;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/** The request list view as the view servlet runs it; the views are narrowed to mode 4100, this test's requests. */
class WorkOrderListViewControllerTest {
	private static final ViewServlet SERVLET = new ViewServlet();
	private MockHttpSession session;
	/**
	 * Kept after the call so a test can read the attributes the controller set.
	 */
	private MockHttpServletRequest request;

	@BeforeAll
	static void addRequests() throws Exception {
		DataAccessUtil.getInstance().execute("INSERT INTO SDUser (USERID, FIRSTNAME, USERTYPE) VALUES (?, ?, ?)", 4100L, "Tess", "Requester");
		DataAccessUtil.getInstance().execute("INSERT INTO AaaLogin (LOGIN_ID, USER_ID, NAME) VALUES (?, ?, ?)", 4100L, 4100L, "tess4100");
		// id, subject, requester, technician, status, priority, category, level, mode, service, queue, site, overdue, created
		insert("WorkOrder", 4101, "Printer jams", 4100, 1, 1, 3, 1, 1, 4100, null, null, 4100, false, 100);
		// 4102 has no technician, queue 1, no site and is overdue. 4101 has site 4100.
		insert("WorkOrder", 4102, "VPN drops, 50% loss", 4100, null, 1, 2, 3, 2, 4100, null, 1, null, true, 200);
		insert("WorkOrder", 4103, "Mail crash", 1, 1, 2, 1, 2, 1, 4100, null, null, null, false, 200);
		// 4104 has status 4, and every open view here leaves it out.
		insert("WorkOrder", 4104, "Old laptop", 1, 1, 4, 2, 1, 1, 4100, null, null, null, false, 300);
		// Two OLA group rows for 4102, so the queue view must list it only once.
		insert("WO_Group_OLA_Info", 4102, 1);
		insert("WO_Group_OLA_Info", 4102, 2);
		insert("WorkOrderNotes", 4101, "Toner replaced");
		insert("WorkOrderTags", 4103, "office");
		insert("ACTableViewConfig", "RequestsView4100", "Requests", null, 25, "CreatedDate", "D", null, false, false, "r.csv", "helpdesk");
		insert("ACTableColumns", "RequestsView4100", "RequestID", "ID", 1, true);
		MockServletConfig config = new MockServletConfig();
		// Both view names map to the controller, so either URL runs it.
		config.addInitParameter("RequestsView", WorkOrderListViewController.class.getName());
		config.addInitParameter("RequestsView4100", WorkOrderListViewController.class.getName());
		SERVLET.init(config);
	}

	private static void insert(String table, Object... values) throws Exception {
		// One ? per value, so the values must follow the table's column order exactly.
		DataAccessUtil.getInstance().execute("INSERT INTO " + table + " VALUES (" + String.join(", ", Collections.nCopies(values.length, "?")) + ")", values);
	}

	@BeforeEach
	void newSession() throws Exception {
		session = new MockHttpSession();
		// Each test starts as the administrator; a test that switches user sets its own.
		ServiceDeskUtil.setLoggedInUser("administrator");
	}

	/** The page of the view for the query string and the attributes, given as name, value pairs. */
	private String get(String view, String query, String... attributes) throws Exception {
		request = new MockHttpServletRequest("GET", "/" + view + ".cc");
		request.setServletPath("/" + view + ".cc");
		request.setSession(session);
		// The query is not URL-decoded and is cut at every &. For example, SEARCH_VALUE=drops&#44;
		// 50 sends SEARCH_VALUE=drops plus a stray empty parameter named #44; 50. An empty query
		// sends one parameter with an empty name.
		for (String pair : query.split("&")) {
			request.addParameter(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
		}
		// These are request attributes, not parameters, for the values the controller reads from
		// attributes, such as forwardedFrom.
		for (int i = 0; i < attributes.length; i += 2) {
			request.setAttribute(attributes[i], attributes[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		SERVLET.service(request, response);
		return response.getContentAsString();
	}

	private String ids(String query, String... attributes) throws Exception {
		// Every data row starts with its id cell. The ids are joined by spaces in page order,
		// giving "" when there are none.
		Matcher m = Pattern.compile("<tr><td>(\\d+)</td>").matcher(get("RequestsView", query, attributes));
		String ids = "";
		while (m.find()) {
			ids += (ids.isEmpty() ? "" : " ") + m.group(1);
		}
		return ids;
	}

	@Test
	void showsTheOpenRequestsOfTheUsersDefaultViewUnderTheProductName() throws Exception {
		String page = get("RequestsView", "mode=4100");
		assertTrue(page.contains("<title>Help Desk</title>") && page.contains("<td>VPN drops, 50% loss</td><td>Tess</td><td></td><td>Open</td><td>Medium</td><td>Network</td>"), page);
		// _FI=1 without a mode still shows only this test's three open requests, because the
		// session kept the filter.
		assertEquals("4102 4103 4101", ids("_FI=1"), "the filter is kept across pages");
		ServiceDeskUtil.setLoggedInUser("tess4100");
		// A fresh session, so the administrator's list state does not carry over to the other
		// user.
		session = new MockHttpSession();
		assertEquals("4102 4101", ids("mode=4100"), "a requester's own");
	}

	@Test
	void dashboardFiltersAndQueuesNarrowTheView() throws Exception {
		// Of the open requests, only 4101 has priority 3.
		assertEquals("4101", ids("viewName=Open_System&mode=4100&priority=3"));
		assertEquals("4103 4101", ids("viewName=Open_MyView&mode=4100"));
		assertEquals("4102", ids("viewName=Open_QUEUE&mode=4100"), "unassigned, once though in two groups");
		// The viewQueueRequests attribute picks queue 2, which still shows 4102.
		assertEquals("4102", ids("viewName=Open_QUEUE&mode=4100", "viewQueueRequests", "2"));
	}

	@Test
	void pagesAndSorts() throws Exception {
		// _PL=2 sets a page length of 2. Three rows then give "1 - 2 of 3" and a Next link
		// starting at item 3.
		String page = get("RequestsView", "viewName=Open_System&mode=4100&_PL=2");
		assertTrue(page.contains("<p>1 - 2 of 3</p>") && page.contains("<a href=\"?_FI=3\">Next</a>"), page);
		// _FI is the 1-based first item, so _FI=3 shows only the third row.
		assertEquals("4101", ids("_FI=3"));
		// Page length 5, sorted by Subject ascending: "Mail crash", "Printer jams", "VPN drops,
		// 50% loss".
		assertEquals("4103 4101 4102", ids("_FI=1&_PL=5&_SB=Subject&_SO=A"));
		System.setProperty("listview.showcount", "false");
		try {
			page = get("RequestsView", "_FI=2&_PL=1");
			// With the count switched off, the page shows only the range with no total, and the
			// request carries disableCount.
			assertTrue(page.contains("<p>2 - 2</p>") && "true".equals(request.getAttribute("disableCount")), page);
		} finally {
			System.clearProperty("listview.showcount");
		}
	}

	@Test
	void searchesInTheList() throws Exception {
		// The search ignores case, so PRINT matches "Printer jams".
		assertEquals("4101", ids("viewName=Open_System&mode=4100&SEARCH_COLUMN=Subject&SEARCH_VALUE=PRINT"));
		assertEquals("4102", ids("SEARCH_COLUMN=Subject&SEARCH_VALUE=50%"));
		assertEquals("4102", ids("_FI=1"), "the escaped value kept in the state is not escaped again");
		// As get() splits it, the value searched here is only "drops".
		assertEquals("4102", ids("SEARCH_COLUMN=Subject&SEARCH_VALUE=drops&#44; 50"));
		// The value null matches the request with no technician.
		assertEquals("4102", ids("SEARCH_COLUMN=Technician&SEARCH_VALUE=null"));
		// -1 picks the requests with no site, 4102 and 4103.
		assertEquals("4102 4103", ids("SEARCH_COLUMN=SITEID&SEARCH_VALUE=-1"));
		// Columns and values pair up by position: Subject contains a and SITEID is 4100, which
		// matches only 4101.
		assertEquals("4101", ids("SEARCH_COLUMN=Subject,SITEID&SEARCH_VALUE=a,4100"));
		// 0 applies no site condition, so all three open requests remain.
		assertEquals("4102 4103 4101", ids("SEARCH_COLUMN=SITEID&SEARCH_VALUE=0"));
		assertEquals("4102 4103 4101", ids("SEARCH_COLUMN=Subject&SEARCH_VALUE="), "an emptied search box ends the search");
	}

	@Test
	void showsGlobalSearchResultsInTheChosenSubModule() throws Exception {
		// forwardedFrom carries a global search term, and printer matches 4101's subject.
		assertEquals("4101", ids("mode=4100", "forwardedFrom", "printer"));
		assertEquals("4101", ids("_FI=1"), "later pages stay on the search");
		// In the notes sub-module, TONER matches 4101's note.
		assertEquals("4101", ids("", "forwardedFrom", "TONER", "searchsubModule", "notes"));
		// In the requestid sub-module, the term is matched against request ids, including 4104.
		assertEquals("4104", ids("", "forwardedFrom", "4104", "searchsubModule", "requestid"));
	}

	@Test
	void aFailedTransactionShowsTheTimeoutMessageButADataSourceViewRunsWithout() throws Exception {
		// With this property set to none, the default view and an advanced search show the timeout
		// message. RequestsView4100 still lists its rows.
		System.setProperty("ListViewPerformance.TransactionTime", "none");
		try {
			String page = get("RequestsView", "viewName=Open_MyView&mode=4100");
			assertTrue(page.contains("The list took too long to load.") && !page.contains("<table"), page);
			assertTrue(get("RequestsView", "", "forwardedFrom", "advancedsearch").contains("The list took too long to load."));
			// RequestsView4100 has its own column setup with only the ID column, so a row holds a
			// single cell.
			assertTrue(get("RequestsView4100", "viewName=Open_MyView&mode=4100").contains("<tr><td>4103</td></tr>"));
		} finally {
			System.clearProperty("ListViewPerformance.TransactionTime");
		}
	}

	@Test
	void exportsEveryRowAsCsv() throws Exception {
		get("RequestsView", "viewName=Open_System&mode=4100&_PL=1");
		// The subject with a comma is quoted, and the missing technician is an empty field.
		assertEquals("ID,Subject,Requester,Technician,Status,Priority,Category\n4102,\"VPN drops, 50% loss\",Tess,,Open,Medium,Network\n"
				+ "4103,Mail crash,Administrator,Administrator,On Hold,Low,Software\n4101,Printer jams,Tess,Administrator,Open,High,Hardware\n",
				get("RequestsView", "export=csv"));
	}
}
