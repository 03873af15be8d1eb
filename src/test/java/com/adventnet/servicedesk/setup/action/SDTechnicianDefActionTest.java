/*
 * Drives SDTechnicianDefAction end to end through SDUserFilter with Spring mock requests, against
 * rows loaded once from a SQL script. Each test checks the forward name, the request attributes,
 * the response status and body, and the database rows a request leaves. Every call to run replaces
 * req, res and form, so attr and the assertions on res and form always read the latest call. All
 * tests share one database and no test order is set here, so lasting writes, such as project roles
 * or the removed login of user 3002, stay for the others; the site test undoes its own
 * associations.
 */
package com.adventnet.servicedesk.setup.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.setup.form.TechnicianDefForm;
import com.adventnet.servicedesk.setup.util.UserAdminUtil;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.SDUserFilter;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class SDTechnicianDefActionTest {
	/**
	 * The exact body the action writes when the mdh.setup property is set and the user may not do
	 * the operation.
	 */
	private static final String ORG_ADMIN_ONLY = "Only \"Org Admin\" user alone can do this operation.";
	/**
	 * These three fields are rebuilt by every run call and read afterwards by attr and by the
	 * assertions.
	 */
	private MockHttpServletRequest req;
	private MockHttpServletResponse res;
	private TechnicianDefForm form;

	@BeforeAll
	static void rows() throws Exception {
		// Loads the fixture users, technicians, sites and roles once for the class; nothing
		// deletes them afterwards.
		DataAccessUtil.getInstance().execute("RUNSCRIPT FROM 'classpath:/technician-rows.sql'");
	}

	/** Runs the request as the login through the user filter and the action, with the form filled as Struts fills it. */
	private String run(String login, String... params) throws Exception {
		req = new MockHttpServletRequest("GET", "/SDTechnicianDef.do");
		// The login reaches the filter and the action only as the request's remote user.
		req.setRemoteUser(login);
		// The params alternate name and value, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name. A repeated name adds a second value,
		// which is how the tech_Id and user_ids lists are sent.
		for (int i = 0; i < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		res = new MockHttpServletResponse();
		form = new TechnicianDefForm();
		// Copies the matching request parameters into the form properties, as the Struts
		// controller does before execute, so it must come after the parameters are added.
		RequestUtils.populate(form, req);
		ActionMapping mapping = new ActionMapping();
		// Two of the names lead to the same JSP, because the tests compare only forward names,
		// never paths.
		mapping.addForwardConfig(new ActionForward("technicianPage", "/WEB-INF/jsp/TechnicianPage.jsp", false));
		mapping.addForwardConfig(new ActionForward("show_login_details", "/WEB-INF/jsp/TechnicianPage.jsp", false));
		mapping.addForwardConfig(new ActionForward("AuthError", "/WEB-INF/jsp/AuthError.jsp", false));
		// The forward is kept in a one-element array because the chain lambda may only capture
		// effectively final locals.
		ActionForward[] forward = new ActionForward[1];
		// If the filter does not call the chain, forward[0] stays null and run returns null.
		new SDUserFilter().doFilter(req, res, (rq, rs) -> {
			try {
				forward[0] = new SDTechnicianDefAction().execute(mapping, form, (HttpServletRequest) rq, (HttpServletResponse) rs);
			} catch (Exception e) {
				// FilterChain.doFilter may throw only IOException and ServletException, so any
				// other exception from execute is wrapped to leave the lambda.
				throw new IllegalStateException(e);
			}
		});
		// A null result means the action wrote the response itself; the tests then read res for
		// status 500 and the message, as with a duplicate login.
		return forward[0] == null ? null : forward[0].getName();
	}

	private Object attr(String name) {
		return req.getAttribute(name);
	}

	@Test
	void pageShowsTheTechnicianCITypeAndEditValuesToAdminsOnly() throws Exception {
		assertEquals("technicianPage", run("administrator"));
		// CIInfoProp holds two groups. In each group, element 0 lists the field names, here from
		// "Employee ID" to "Description". In edit mode, element 5 holds the values in the same
		// order.
		Vector first = (Vector) ((Vector) attr("CIInfoProp")).get(0);
		Vector names = (Vector) first.get(0);
		assertEquals("Employee ID", names.firstElement());
		assertEquals("Description", names.lastElement());
		assertEquals(2, ((Vector) attr("CIInfoProp")).size());
		assertEquals("CI_CIName", ((java.util.Map) attr("formNameVsDBColumns")).get("fullName"));
		assertEquals("1", attr("ciTypeId"));
		assertEquals("true", attr("isreportingPopup"));
		assertTrue(attr("departmentList").toString().contains("Finance"));

		// Editing technician 3005 fills the values: the first two and the last come from that
		// technician's CI row, and the second group's first value is "25".
		assertEquals("technicianPage", run("administrator", "id", "3005", "mode", "edit"));
		Vector values = (Vector) ((Vector) ((Vector) attr("CIInfoProp")).get(0)).get(5);
		assertEquals(List.of("E-3005", "kim-ci"), values.subList(0, 2));
		assertEquals("Kim's CI", values.lastElement());
		assertEquals("25", ((Vector) ((Vector) ((Vector) attr("CIInfoProp")).get(1)).get(5)).get(0));
		assertTrue(attr("CIInstanceAttrDO").toString().contains("kim-ci"));
		assertEquals("9", attr("SDAPPROVEPOID"));

		// The login tina reaches the page with the attribute cotainsOnlySDSiteAdmin set, yet is
		// refused editing; the logins sam and kim are refused the page itself.
		assertEquals("technicianPage", run("tina"));
		assertEquals(true, attr("cotainsOnlySDSiteAdmin"));
		assertEquals("AuthError", run("tina", "id", "3005", "mode", "edit"));
		assertEquals("AuthError", run("sam"));
		assertEquals("AuthError", run("kim"));
	}

	@Test
	void duplicateLoginIsRefusedInAnyCaseWithinItsDomain() throws Exception {
		// "TINA" matches the existing login tina in domain "-" regardless of case. The action
		// returns no forward and answers 500 with the message, while the same name in another
		// domain passes.
		assertNull(run("administrator", "module", "CheckLogin", "userName", "TINA", "userDomain", "-"));
		assertEquals(500, res.getStatus());
		assertEquals("The login name already exists in this domain.", res.getContentAsString());
		assertEquals("technicianPage", run("administrator", "module", "CheckLogin", "userName", "tina", "userDomain", "Elsewhere"));
	}

	@Test
	void loginDetailsOfATechnicianAndTheLicenceRefusalWithoutALogin() throws Exception {
		assertEquals("show_login_details", run("administrator", "module", "show_login_details", "id", "3005"));
		assertEquals(200, res.getStatus());
		assertEquals("kim", attr("loginName"));
		assertEquals("-", attr("domain"));
		assertEquals("Custom", attr("adminRole"));
		assertEquals(3005L, attr("loginID"));
		assertEquals("yes", attr("keyGenerated"));
		// The expected value comes from getTimeAsString with the same arguments, so the test does
		// not depend on the date format.
		assertEquals(ServiceDeskUtil.getTimeAsString(3005L, 1893456000000L, "-1"), attr("keyExpiresOn"));
		assertEquals("Kim", attr("technicianName"));
		assertEquals(true, attr("canApprovePO"));
		assertEquals("true", attr("POSRPERMISSION"));
		assertTrue(attr("userRoleArrayList").toString().contains("SDChangeManager"));
		// The full role list must be longer than the technician's own roles, which include
		// SDChangeManager.
		assertTrue(((List) attr("roleArrayList")).size() > ((List) attr("userRoleArrayList")).size());

		assertEquals("show_login_details", run("administrator", "module", "show_login_details", "id", "1"));
		assertEquals("SDAdmin", attr("adminRole"));
		// canApprovePO is a Boolean while POSRPERMISSION is the string form, so each assertion
		// uses the matching type.
		assertEquals(false, attr("canApprovePO"));
		assertEquals("false", attr("POSRPERMISSION"));

		// Asking for the details of 3003 with loginPresent false hits the licence limit and gets a
		// 500 with no forward.
		assertNull(run("administrator", "module", "show_login_details", "id", "3003", "loginPresent", "false"));
		assertEquals(500, res.getStatus());
		assertEquals("The licensed number of technicians with a login is reached.", res.getContentAsString());
	}

	@Test
	void techniciansAreAssociatedWithASiteAndRefusalsWriteNothing() throws Exception {
		// Counts the links between site 3102 and the two technicians; it is run again after each
		// request.
		String count = "SELECT COUNT(*) FROM UserSite WHERE SITEID = 3102 AND USERID IN (3003, 3005)";
		assertEquals("technicianPage", run("administrator", "module", "associate_techToSite", "techBulkSave", "Associate", "tech_Id", "3003,3005", "Site_Id", "3102"));
		assertEquals(2L, DataAccessUtil.getInstance().getValue(count));
		// The request mixes technician 3005 with user 3002, who is not a technician, so the whole
		// request is refused and the count stays 2, with nothing removed for 3005 either.
		assertNull(run("administrator", "module", "associate_techToSite", "techBulkSave", "Dissociate", "tech_Id", "3005", "tech_Id", "3002", "Site_Id", "3102"));
		assertEquals("The user 3002 is not a technician.", res.getContentAsString());
		assertEquals(2L, DataAccessUtil.getInstance().getValue(count));
		assertEquals("technicianPage", run("administrator", "module", "associate_techToSite", "techBulkSave", "Dissociate", "tech_Id", "3003", "tech_Id", "3005", "Site_Id", "3102"));
		assertEquals(0L, DataAccessUtil.getInstance().getValue(count));
	}

	@Test
	void projectRoleGoesToTheUsersTheLoggedInUserManages() throws Exception {
		String role = "SELECT PROJECTROLEID FROM SDUser WHERE USERID = ?";
		// As tina, only user 3001 gets role 1; user 3004 keeps a null role, so the action assigns
		// roles only to the users the logged-in user manages.
		assertEquals("technicianPage", run("tina", "module", "projectRoleBulkAssociate", "user_ids", "3004", "user_ids", "3001", "project_role_id", "1"));
		assertNull(DataAccessUtil.getInstance().getValue(role, 3004L));
		assertEquals(1L, DataAccessUtil.getInstance().getValue(role, 3001L));
		assertEquals("technicianPage", run("administrator", "module", "projectRoleBulkAssociate", "user_ids", "3004", "user_ids", "3005", "project_role_id", "2"));
		assertEquals(2L, DataAccessUtil.getInstance().getValue(role, 3004L));
		assertEquals(2L, DataAccessUtil.getInstance().getValue(role, 3005L));
		// An unknown role id is refused with a 500 and the message naming it.
		assertNull(run("administrator", "module", "projectRoleBulkAssociate", "user_ids", "3004", "project_role_id", "77"));
		assertEquals(500, res.getStatus());
		assertEquals("Invalid value for the field project_roles: 77", res.getContentAsString());
		// A non-numeric id gives the same message. The ternary passes null if run returns a
		// forward, so the assertion fails instead of reading a stale body.
		assertEquals("Invalid value for the field project_roles: abc", run("administrator", "module", "projectRoleBulkAssociate", "user_ids", "3004", "project_role_id", "abc") == null ? res.getContentAsString() : null);
	}

	@Test
	void requesterMoveShowsTheLicenceRefusalAndTheMoveRemovesTheLoginAndEndsItsSessions() throws Exception {
		// The move flag with user 3002 only shows the licence refusal; nothing is moved yet.
		assertEquals("technicianPage", run("administrator", "move", "yes", "userID", "3002"));
		assertEquals(false, attr("ispermit"));
		assertEquals("false", attr("loginPermitted"));
		assertEquals("yes", attr("tomove"));
		assertEquals(List.of("Your licence allows 0 technicians; no more can be added."), attr("failureMessages"));

		// Sets the logged-in user before registering the session, then expects the move of user
		// 3002 to invalidate that session and delete its AaaLogin and AaaAccount rows.
		ServiceDeskUtil.setLoggedInUser("rex");
		MockHttpSession session = new MockHttpSession();
		UserAdminUtil.getInstance().sessionCreated(new HttpSessionEvent(session));
		assertEquals("technicianPage", run("administrator", "toMove", "yes", "userID", "3002"));
		assertTrue(session.isInvalid());
		assertNull(DataAccessUtil.getInstance().getValue("SELECT LOGIN_ID FROM AaaLogin WHERE USER_ID = 3002"));
		assertNull(DataAccessUtil.getInstance().getValue("SELECT ACCOUNT_ID FROM AaaAccount WHERE ACCOUNT_ID = 3002"));
		// After a successful move the action clears toMove on the form and sets no failure
		// messages.
		assertNull(form.getToMove());
		assertNull(attr("failureMessages"));
	}

	@Test
	void provideLoginIsWithdrawnWhenTheLicenceRefuses() throws Exception {
		// When the licence refuses, the action sets licenseCountExceeds, clears provideLogin, and
		// still passes the technician's id and name back to the page.
		assertEquals("technicianPage", run("administrator", "provideLogin", "yes", "userID", "3003", "fullName", "Nolan"));
		assertEquals("true", attr("licenseCountExceeds"));
		assertNull(form.getProvideLogin());
		assertEquals(3003L, attr("technicianID"));
		assertEquals("Nolan", attr("technicianName"));
	}

	@Test
	void mdhSetupRefusesAddsToAllAndDisableLoginToAllButOrgAdmins() throws Exception {
		// The property is cleared in finally so that a failed assertion cannot leave mdh mode on
		// for other tests.
		System.setProperty("mdh.setup", "true");
		try {
			// In mdh mode the login administrator is refused disableLogin while olga gets the
			// page, so this fixture treats only olga as an org admin.
			assertNull(run("administrator", "module", "disableLogin"));
			assertEquals(ORG_ADMIN_ONLY, res.getContentAsString());
			assertEquals("technicianPage", run("olga", "module", "disableLogin"));
			assertNull(run("olga", "addButton", "Save"));
			assertEquals(ORG_ADMIN_ONLY, res.getContentAsString());
			// Even for olga, associating technicians with a site is refused with a 500 while mdh
			// is set.
			assertNull(run("olga", "module", "associate_techToSite", "techBulkSave", "Associate", "tech_Id", "3003", "Site_Id", "3101"));
			assertEquals(500, res.getStatus());
		} finally {
			System.clearProperty("mdh.setup");
		}
		// With the property cleared, administrator may disable logins again.
		assertEquals("technicianPage", run("administrator", "module", "disableLogin"));
	}
}
