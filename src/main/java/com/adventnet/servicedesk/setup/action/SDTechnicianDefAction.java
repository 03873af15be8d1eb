/*
 * Struts action behind the technician admin page. It first checks the caller's roles and the MDH
 * setup, then acts on the "module" parameter and the form's button fields: checking for a
 * duplicate login, turning a requester into a technician, loading the Technician CI attributes,
 * showing login details, and bulk site or project-role association. Errors are written straight to
 * the response with HTTP 500 and null is returned so Struts renders no view; otherwise the request
 * is forwarded to "technicianPage" with attributes for the JSP. The request attribute "isreq" is
 * shared with checkForLicenseCount, which adds user-facing failure messages only when that
 * attribute is non-null, so the order in which "isreq" is set and the check is called matters.
 */
package com.adventnet.servicedesk.setup.action;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.cmdb.util.CMDBUtil;
import com.adventnet.servicedesk.purchase.util.POUtil;
import com.adventnet.servicedesk.setup.form.TechnicianDefForm;
import com.adventnet.servicedesk.setup.util.HdUserAdminUtil;
import com.adventnet.servicedesk.setup.util.UserAdminUtil;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.common.util.TechnicianKeyUtil;
import com.calvodex.mdh.MDHSettings;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.message.EntityMessages;
import com.calvodex.sdpod.v3api.message.MessageType;
import com.calvodex.sdpod.v3api.utils.UserAPIUtil;
import com.calvodex.servicedesk.v3api.utils.SDPAPIUtil;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * This class prepares the technician page, shows the login details of a technician and handles bulk site and project role association based on the request parameter.
 */
public class SDTechnicianDefAction extends Action {	
	
	private static Logger logger = Logger.getLogger(SDTechnicianDefAction.class.getName());	
	protected static final String COMMA = ", ";

	/**
	 * Shared helper held per action instance; it removes login details, lists departments, counts
	 * technicians, loads a user's DataObject and converts the bulk ID parameters.
	 */
	HdUserAdminUtil userUtil = HdUserAdminUtil.getInstance();
	
	/**
	 * This method gets the parameter from the request parameter and instantiates the ActionForm with its value and sets the request depending
	 * upon the request parameter.
	 *	 
	 * @param map The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (if any)
	 * @param req The HTTP request we are processing
	 * @param res The Http Server response
	 * @exception Exception if any error
	 */
	public ActionForward execute(ActionMapping map, ActionForm form, HttpServletRequest req, HttpServletResponse res)throws Exception{
		logger.log(Level.INFO, "Inside SDTechnicianDefAction ......... ");
		
		// The caller passes this first gate only with the container role SDOrgAdmin or SDAdmin, or
		// with SDSiteAdmin and at least one site in the "ForHeader" site list. A Site Admin with
		// no sites is sent to AuthError.
		if((!req.isUserInRole("SDOrgAdmin") && !req.isUserInRole("SDAdmin")) && (!req.isUserInRole("SDSiteAdmin")  || ServiceDeskUtil.getInstance().getSites(null, "ForHeader").isEmpty())){
			return map.findForward("AuthError");
		}
		
		boolean isPostMethod = false;
		if("POST".equalsIgnoreCase(req.getMethod())){
			isPostMethod = true;
		}
		/* Check role based authorization */
		if(!ServiceDeskUtil.getInstance().isUserContainsRole("SDOrgAdmin") && !ServiceDeskUtil.getInstance().isUserContainsRole("SDAdmin") && !ServiceDeskUtil.getInstance().isUserContainsRole("SDSiteAdmin")){
			return map.findForward("AuthError");
		}		
		// Edit mode goes ahead under an MSP license or when the user lacks SDSiteAdmin. For
		// example, a Site Admin on a non-MSP license who asks for mode=edit gets AuthError.
		if(req.getParameter("mode")!=null && "edit".equals(req.getParameter("mode"))){
			if(ServiceDeskUtil.isMSPLicense() || (!ServiceDeskUtil.getInstance().isUserContainsRole("SDSiteAdmin"))){
			} else{
				return map.findForward("AuthError");
			}
		}	
		TechnicianDefForm f = (TechnicianDefForm)form;
		String module = req.getParameter("module");
		String addButton = f.getAddButton();
		logger.log(Level.FINEST,"addButton : {0}",addButton);
		String addAndAddNew = f.getAddAndAddNew();
		logger.log(Level.FINEST,"addAndAddNew : {0}",addAndAddNew);
		PrintWriter pout = null;
		// In an MDH setup, bulk site association is refused unless ServiceDeskUtil reports SDAdmin
		// or SDSiteAdmin. The message is written with status 500 and the writer is closed before
		// null is returned.
		if("associate_techToSite".equals(module) && MDHSettings.getInstance().isMDHSetup() && (!ServiceDeskUtil.getInstance().isUserContainsRole("SDAdmin") && !ServiceDeskUtil.getInstance().isUserContainsRole("SDSiteAdmin"))){
			pout = res.getWriter();
			setErrorMessage(res,pout, "Only \"SDAdmin\" and \"SDSiteAdmin\" user alone can do this operation.");
			pout.close();
			return null;
		}
		// In an MDH setup, every add submission is rejected here, and a disableLogin request is
		// rejected for all but Org Admins.
		if (((addButton != null || addAndAddNew != null) && MDHSettings.getInstance().isMDHSetup()) || ("disableLogin".equals(module) && !MDHSettings.getInstance().isOrganizationAdmin() && MDHSettings.getInstance().isMDHSetup())) {
				pout = res.getWriter();
				setErrorMessage(res, pout, "Only \"Org Admin\" user alone can do this operation.");
				pout.close();
				return null;
		} else{
		req.setAttribute("tabName",ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.header.admin"));
		String technicianID = f.getUserID();
		String provideLogin = f.getProvideLogin();
		String isAdmin = f.getIsAdmin();
		String assignedRoles = f.getAssignedRoles();
		String availableRoles = f.getAvailableRoles();
		// Nothing below changes this value, so the form is always sent back with the list view
		// selected.
		String divToShow = "listView";
		String techID = req.getParameter("id");
		String mode = req.getParameter("mode");
		String userDomain = req.getParameter("userDomain");
		String deleteButton = req.getParameter("deleteButton");
		String updateButton = f.getUpdateButton();
		logger.log(Level.FINEST,"updateButton : {0}",updateButton);
		String updateAndAddNew = f.getUpdateAndAddNew();
		logger.log(Level.FINEST,"updateAndAddNew : {0}",updateAndAddNew);
		String cancel = f.getCancel();
		logger.log(Level.FINEST,"cancel : {0}",cancel);
		req.setAttribute("defaultCurrency",ServiceDeskUtil.getInstance().getDefaultCurrency());
		f.setProjectrole(req.getParameter("projectrole"));
		// A missing domain becomes "-", the same placeholder that checkExistingLoginName and
		// showLoginDetails use for a null domain.
		if(userDomain == null){
			userDomain = "-";
		}
		String frm = req.getParameter("frm");
		if (frm != null && frm.equals("woReq")) {
		req.setAttribute("frm", frm);
		}

		// Looks up the logged-in user's account and its roles to flag a Site Admin who is not also
		// SDAdmin. Any failure is only printed, and the page is still built.
		try{
			Long loggedUserID = ServiceDeskUtil.getInstance().getLoggedInUserID(req);

			Criteria loggedInUserAcctCrit = new Criteria(Column.getColumn("AaaAccount","LOGIN_ID"),loggedUserID,QueryConstants.EQUAL);
			DataObject loggedInUserAcctDO = ResourcesUtil.getInstance().getForPersonality("AccountInfo",loggedInUserAcctCrit);
			Long acctID = null;
				if(loggedInUserAcctDO.containsTable("AaaAccount")){
					acctID = (Long)loggedInUserAcctDO.getFirstValue("AaaAccount","ACCOUNT_ID");
					// The returned table maps ROLE_ID to role name, so containsValue tests role
					// names.
					Hashtable assoRoles = getAssociatedRolesForUser(acctID,req);
		
					/*Checking whether user contains SDSiteAdmin role without SDAdmin role */
					if(!assoRoles.containsValue("SDAdmin") && assoRoles.containsValue("SDSiteAdmin")){
					req.setAttribute("cotainsOnlySDSiteAdmin",true);
					}
					
				}
						// Sets the same flag from the session role check. The flag is therefore
						// also set when the account lookup above finds no AaaAccount row or
						// throws.
						if(!ServiceDeskUtil.getInstance().isUserContainsRole("SDAdmin") && ServiceDeskUtil.getInstance().isUserContainsRole("SDSiteAdmin")){
								req.setAttribute("cotainsOnlySDSiteAdmin",true);
						}
				
		} 	
		catch(Exception e){
		   e.printStackTrace();
		}
		logger.log(Level.INFO,"module = {0}",module);
		// If the name is already taken in the domain, the localized duplicate-login error is
		// written and processing stops. If it is free, the request goes on to build the normal
		// page.
		if("CheckLogin".equals(module)){
			String userName = req.getParameter("userName");
			boolean checkLogin = checkExistingLoginName(userName , userDomain );
			if(checkLogin){
				setErrorMessage(res,ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.savetechnician.failure.duplicatelogin"));
				return null;
			}
		}
		
		// Turns a requester into a technician. The ID comes from the form, or else from the
		// "userID" parameter. When the license count is already reached, the login details are
		// removed. The account's sessions are invalidated either way so the change in role takes
		// effect.
		String tomove = f.getToMove();
		 if(tomove != null)
		 {		
			 try{
			 if(technicianID == null){
				 technicianID = req.getParameter("userID");
			 }
			 // With "isreq" null, checkForLicenseCount adds no failure messages during this
			 // conversion.
			 req.setAttribute("isreq",null);
			 boolean isset =checkForLicenseCount(req);		
			 if(!isset){
				 userUtil.toRemoveLoginDetail(req,technicianID);
			 	}
				Long accountID  = UserAdminUtil.getInstance().getAccountID(Long.valueOf(technicianID));
				UserAdminUtil.getInstance().invalidateSessions(accountID);
			 }
			 catch(Exception e)
			 {
				ServiceDeskUtil.addFailureMessage(req,ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.error.usertotechnician"),true);
				logger.log(Level.SEVERE," Exception while adding from user to technician." ,e);
			 }
			 // Cleared so the form does not repeat the conversion on its next submission.
			 f.setToMove(null);
		 }
		 // Prepares the edit view for a requester being moved. The mode is forced to edit, "isreq"
		 // is set so license failures show as messages, and the login is marked as not permitted
		 // when a login row exists and the license limit is reached.
		 String move = req.getParameter("move");
		 if(move != null)
		 {
		 
		 try{
		 	String reqerID = req.getParameter("userID");
		 	mode ="edit";
		 	techID = reqerID;
		 	req.setAttribute("isreq","change");
		 	req.setAttribute("technicianID",reqerID);
			f.setUserID(reqerID);
			DataObject	loginPresent = DataAccessUtil.getInstance().get("AaaLogin",new Criteria(new Column("AaaLogin","USER_ID") ,reqerID,QueryConstants.EQUAL));
			     if(loginPresent.containsTable("AaaLogin"))
			     {
			     	boolean isset =checkForLicenseCount(req);					
		     	 	String loginPermission ="permit";
		     	 	if(!isset){
					loginPermission ="notPermit";
				    req.setAttribute("ispermit",false);
				    req.setAttribute("loginPermitted","false");
			     	}
		     	
				}
				
				req.setAttribute("tomove","yes");
		 		}
		 		catch(Exception e)
		 		{
				ServiceDeskUtil.addFailureMessage(req,ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.error.usertotechnician"),true);
				logger.log(Level.SEVERE," Exception while moving from user to technician." ,e);
		 		}
		 }
		 String requesterID = req.getParameter("userID");		 		
		// Concatenating with "" turns a null type ID into the string "null", which is why the
		// check below compares against "null" and not against null alone.
		String ciTypeId = CMDBUtil.getInstance().getCITypeId(CMDBUtil.getInstance().getEditedCIType("Technician"))+"";
		if(ciTypeId!=null && !ciTypeId.equals("null")){
			req.setAttribute("ciTypeId",ciTypeId);
			
		
			/* get additional attributes */
			Vector ciInfo=new Vector();
			String empId=null;
			Long ciId=null;
			// Because && binds tighter than ||, this reads as (techID set and mode is edit) or
			// (requesterID set and move set). Both cases load the stored CI values for that user.
			if(techID!=null && (mode!=null && mode.equals("edit")) || (requesterID!=null && (move!=null))){
			 Long ciTechId=null;
			 // The requester ID takes priority. During an edit without "userID", techID from the
			 // "id" parameter is used.
			 ciTechId = (requesterID!=null) ? new Long(requesterID) : new Long(techID);
			 SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("SDUser"));
			 sq.addJoin(new Join("SDUser", "PortalUsers", new String[] { "USERID" }, new String[] { "USERID" }, 2));			
			sq.setCriteria(new Criteria(Column.getColumn("SDUser","USERID"), ciTechId, QueryConstants.EQUAL));
			sq.addSelectColumn(Column.getColumn("SDUser","USERID"));
			sq.addSelectColumn(Column.getColumn("SDUser","EMPLOYEEID"));
			sq.addSelectColumn(Column.getColumn("PortalUsers","ID"));
			sq.addSelectColumn(Column.getColumn("PortalUsers","USERID"));
			sq.addSelectColumn(Column.getColumn("PortalUsers","CIID"));
			DataObject udObj=DataAccessUtil.getInstance().get(sq);
			// The CI ID and employee ID are read only when the user has both an SDUser and a
			// PortalUsers row. Otherwise ciId stays null and the attributes load with no stored
			// values.
			if(udObj.containsTable("SDUser") && udObj.containsTable("PortalUsers")){
				Row tmpRow = udObj.getFirstRow( "SDUser" );           
				// Picks the PortalUsers row whose USERID matches the SDUser row, which is the
				// source of CIID.
				Row puRow = udObj.getRow("PortalUsers",new Criteria(Column.getColumn("PortalUsers","USERID"),(Long)tmpRow.get("USERID"),QueryConstants.EQUAL));
				ciId=(Long)puRow.get("CIID");
		        empId= (String)tmpRow.get("EMPLOYEEID")  ;
			}
		    ciInfo = CMDBUtil.getInstance().getCITypeAttributesWithValues(new Long(ciTypeId),req,ciId);
		}else{
		    // For a new technician, the attribute definitions are loaded with an empty value list.
		    ArrayList ar = new ArrayList();
		    ciInfo = CMDBUtil.getInstance().getCITypeAttributes(new Long(ciTypeId),req,ar);
		}
		// updateAdditionalAttributes reads ciInfo.get(0), so ciInfo must hold at least one group
		// when it reaches this call. The size check below comes after it.
		updateAdditionalAttributes(req,ciInfo,empId);
		if(ciId!=null){
			// Instance attributes exist only for a user that already has a CI.
			updateInstanceAttributes(req,ciId);
		}
		// Builds a map from form field names to CI column names. Element 3 of each group is the
		// source-mapping vector, which updateAdditionalAttributes extended with "employeeID" and
		// "ciDescription". The first group's map replaces the empty map and later groups are
		// merged in, so a later group wins on a duplicate key.
		if(ciInfo.size()>0){
			req.setAttribute("CIInfoProp",ciInfo);
			
			HashMap formNameVsDBColumns = new HashMap();
			formNameVsDBColumns.put("CI_CIName", "fullName");
			formNameVsDBColumns.put("SDUser_FIRSTNAME", "firstName");
			formNameVsDBColumns.put("SDUser_MIDDLENAME", "middleName");
			formNameVsDBColumns.put("SDUser_LASTNAME", "lastName");
			formNameVsDBColumns.put("DepartmentDefinition_DEPTNAME", "deptName");
			formNameVsDBColumns.put("AaaContactInfo_EMAILID", "email");
			formNameVsDBColumns.put("AaaContactInfo_LANDLINE", "phone");
			formNameVsDBColumns.put("AaaContactInfo_MOBILE", "mobile");
			formNameVsDBColumns.put("SDUser_JOBTITLE", "jobTitle");
			
			HashMap formNameVsDBColumnsReq = new HashMap();
			for (int index = 0; index < ciInfo.size(); index++) {
					Vector mainVec = (Vector)ciInfo.get(index);
					if(index == 0){
						formNameVsDBColumnsReq = CMDBUtil.getInstance().getFormNameVsTableName(formNameVsDBColumns, (Vector)mainVec.get(3)); 
					}else{
						formNameVsDBColumnsReq.putAll(CMDBUtil.getInstance().getFormNameVsTableName(formNameVsDBColumns, (Vector)mainVec.get(3)));
				}
			}
			req.setAttribute("formNameVsDBColumns",formNameVsDBColumnsReq);
		}
		
		}

		// On a provide-login request, the technician's ID and name are exposed when the ID is
		// non-empty. If the license count is reached, provideLogin is cleared and
		// licenseCountExceeds is flagged for the page.
		if(provideLogin != null)
		{
			if(technicianID != null && !(technicianID.equals(""))){
			req.setAttribute("technicianID",new Long(technicianID));
			req.setAttribute("technicianName",f.getFullName());
			}
			req.setAttribute("isreq","change");
		  	boolean isset =checkForLicenseCount(req);
		  	if(!isset){
		  		f.setProvideLogin(null);
		  		req.setAttribute("licenseCountExceeds","true");
			}
		}
		
			
		// The department list is set only when it has entries, so the JSP sees no attribute at all
		// when there are none.
		ArrayList arrList = userUtil.populateDepartment(true);
		if(arrList.size() > 0 ){
			req.setAttribute("departmentList",arrList);
		}
	// A request with an "id" never reaches the bulk site or project-role branches below, because
	// those run only when techID is null.
	if(techID != null)
	{		
		if("show_login_details".equals(module))
	    {
	    	try // If it is not a new login, fill the roles details of the account
			{
				// The login details view is shown; null is returned after an error was written
				// to the response.
				String strLoginReturn = showLoginDetails(req, res, new Long(techID), module);
				// showLoginDetails returns the module name, "show_login_details" here, which
				// becomes the forward name. A null return means an error has already been written
				// to the response.
				if (strLoginReturn != null) {
					return map.findForward(strLoginReturn);
				}
				return null;
			} catch (Exception e)
			{
			  // Any failure while loading login details is reported to the client as a localized
			  // 500 error instead of a page.
			  e.printStackTrace();	
			  setErrorMessage(res,ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.error.fetchlogindetails"));
			  return null;
			}
	    }
		
		// The "" + Long concatenation gives the string "null" when no SDApprovePO role is found.
		req.setAttribute("SDAPPROVEPOID",""+getRoleId("SDApprovePO"));
	}else if("associate_techToSite".equals(module)){
		
		String techBulkSave = req.getParameter("techBulkSave");
		String[] techIdArray = userUtil.getUserIDList(req.getParameterValues("tech_Id"));
		String siteId = req.getParameter("Site_Id");
		Long siteID=null;
		// The literal string "null" from the client counts as no site, and siteID stays null.
		if(siteId != null && !"null".equals(siteId)){
			siteID = Long.valueOf(siteId);
		}

		String message = null;
		// A null message means success. A techBulkSave value other than Associate or Dissociate
		// does nothing and falls through to the page forward.
		if("Associate".equals(techBulkSave)){
			message = UserAPIUtil.getInstance().associateSiteToTech(techIdArray, siteID);
		} else if("Dissociate".equals(techBulkSave)){
			message = UserAPIUtil.getInstance().dissociateSiteToTech(techIdArray, siteID);
		}
		if (message != null) {
			logger.log(Level.INFO, "Error while associating/dissociating sites in SDTechnicianDefAction :" + message);
			setErrorMessage(res, message);
			return null;
		}
	}else if ("projectRoleBulkAssociate".equals(module)){

		String[] techIdArray = req.getParameterValues("user_ids");
		String project_role_id = req.getParameter("project_role_id");
		APIRequest apiRequest = null;
		// Each ID the logged-in user may not manage is skipped without error. Users who already
		// exist as portal technicians are updated through the "technician" entity and everyone
		// else through "user". Both calls send {"project_roles":{"id":<project_role_id>}}.
		for (int i = 0; i < techIdArray.length; i++) {
			if( UserAPIUtil.getInstance().isUserAllowedForLoggedInUser(Long.valueOf(techIdArray[i]))){
				if (MDHSettings.getInstance().isPortalTechnicianAlreadyExist(Long.valueOf(techIdArray[i]))) {
					apiRequest = SDPAPIUtil.invokeAPICall("technician", Long.valueOf(techIdArray[i]),
							EntityOperation.UPDATE, new JSONObject().put("project_roles", new JSONObject().put("id", project_role_id)), null, null,
							null, true, true, false, ServiceDeskUtil.getInstance().getLoggedInUserID(req), true, null, false);
					}else{
				apiRequest = SDPAPIUtil.invokeAPICall("user", Long.valueOf(techIdArray[i]), EntityOperation.UPDATE,
						new JSONObject().put("project_roles", new JSONObject().put("id", project_role_id)), null, null, null, true, true,
						false, ServiceDeskUtil.getInstance().getLoggedInUserID(req), true, null, false);
				}
				// The first failed update stops the loop and writes the first message text from
				// the first EntityMessages entry. Updates already made for earlier IDs stay in
				// place.
				if(apiRequest.er.getFinalStatus().equals(MessageType.FAILED)){
					logger.log(Level.INFO, "Error while associating project role in SDTechnicianDefAction :" + ((EntityMessages) apiRequest.er.getMessages().get(0)).getMessagesJSON(null, false).optJSONArray("messages"));
					setErrorMessage(res, ((EntityMessages) apiRequest.er.getMessages().get(0)).getMessagesJSON(null, false).optJSONArray("messages").getJSONObject(0).getString("message"));
					return null;
				}
			}
		}
		
	}

	// Normal page render. Every branch that did not return earlier ends here.
	req.setAttribute("isreportingPopup", "true");
	f.setDivToShow(divToShow);
	return map.findForward("technicianPage");
		
	}

	}
	
	
	/**
	 * Sets an HTML content type, writes the message with status 500, and closes the writer so the
	 * response is committed.
	 */
	private void setErrorMessage(HttpServletResponse res, String errorMsg) throws Exception {
		res.setContentType("text/html;charset=UTF-8");
		PrintWriter pout = res.getWriter();
		if (pout != null) {
		setErrorMessage(res, pout, errorMsg);
		pout.close();
		}
	}
	
	/**
	 * Sets status 500 whatever the message says. The caller owns the writer and must close it, and
	 * a null writer does nothing.
	 */
	private void setErrorMessage(HttpServletResponse res, PrintWriter pout, String errorMsg) throws Exception {
		if (pout == null) {
			return;
		}
		res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		pout.print(errorMsg);
	}
	

	/**
	 * Collects the roles listed in SDRoles, joined to AaaRole and AaaRoleToCategory, that pass
	 * getAllRolesCriteria, as ROLE_ID to NAME. showLoginDetails turns the result into
	 * "roleArrayList".
	 */
	private Hashtable getAllRoles() throws Exception { 
		logger.entering("AssociateRoleAction","getAllRoles");
		 
		Hashtable roles = new Hashtable();
		
		SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("SDRoles"));        
	    sql.addSelectColumn(Column.getColumn("AaaRole", "ROLE_ID"));
        sql.addSelectColumn(Column.getColumn("AaaRole", "NAME"));
        String[] baseTableColumns1 = {"ROLE_ID"};
		String[] referencedTableColumns1 = {"ROLE_ID"};
		Join join =  new Join("SDRoles","AaaRole",baseTableColumns1,baseTableColumns1,1);
		sql.addJoin(join);
		Join join1 = new Join("AaaRole","AaaRoleToCategory",baseTableColumns1,referencedTableColumns1,1);
		sql.addJoin(join1);
        sql.setCriteria(getAllRolesCriteria());		
		DataObject dObject = DataAccessUtil.getInstance().get(sql);		
		if(dObject.containsTable("AaaRole")){
			Row tempRow = null;
			Iterator it = dObject.getRows("AaaRole");			
			while(it.hasNext()){
				tempRow = (Row) it.next();
				roles.put((Long)tempRow.get("ROLE_ID"),(String) tempRow.get("NAME"));
			}
		}
		logger.exiting("AssociateRoleAction","getAllRoles",roles);
		return roles;
	}
	
	/**
	 * Starts from roles with a null AaaRoleToCategory.ROLE_ID in this product's AAA service. It
	 * then removes roles by name depending on the build, the enabled modules and whether the
	 * caller is a Site Admin; for example, a Site Admin never sees SDAdmin as an option. It is
	 * protected, so a subclass can replace the filter.
	 */
	protected Criteria getAllRolesCriteria() throws Exception {	
		    Long serviceID = ServiceDeskUtil.getInstance().getAaaServiceID();		
		    Criteria serviceIDCrit = new Criteria(Column.getColumn("AaaRole", "SERVICE_ID"), serviceID, QueryConstants.EQUAL);
			Criteria criteria = new Criteria(Column.getColumn("AaaRoleToCategory", "ROLE_ID"),null,QueryConstants.EQUAL);
		    criteria = criteria.and(serviceIDCrit);

			if(ServiceDeskUtil.getInstance().isAssetBuild()){
					criteria = criteria.and(new Criteria(Column.getColumn("AaaRole","NAME"),"SDGuest",QueryConstants.NOT_EQUAL));
			}

			if(!ServiceDeskUtil.getInstance().isModuleEnabled("ChangeModule")){
				Criteria itilCrit = new Criteria(Column.getColumn("AaaRole", "NAME"), "SDChangeManager", QueryConstants.NOT_EQUAL);
				criteria = criteria.and(itilCrit);
			}

			if(!ServiceDeskUtil.getInstance().isModuleEnabled("CMDBModule")){
				criteria = criteria.and(new Criteria(Column.getColumn("AaaRole", "NAME"), "EnableCMDB", QueryConstants.NOT_EQUAL));
			}

			if(ServiceDeskUtil.getInstance().isUserContainsRole("SDSiteAdmin")){
				criteria = criteria.and(new Criteria(Column.getColumn("AaaRole", "NAME"), "SDAdmin", QueryConstants.NOT_EQUAL));
			}

		// The Space roles are filtered out only outside the asset build, and only when the Space
		// module is off.
		if(!ServiceDeskUtil.getInstance().isAssetBuild()){
			if(!ServiceDeskUtil.getInstance().isModuleEnabled("Space")){
				Criteria spaceCrit = new Criteria(Column.getColumn("AaaRole", "NAME"), new String[]{"SDSpaceAdmin", "SDSpaceManager"}, QueryConstants.NOT_IN);
				criteria = criteria.and(spaceCrit);
			}
		}

		Criteria sdAppRoleCrit = new Criteria(new Column("AaaRole", "NAME"), "SDApprovePO", 3);
        criteria = criteria.and(sdAppRoleCrit);

		Criteria homePageConfigCrit = new Criteria(Column.getColumn("AaaRole", "NAME"), "HomePageConfig", 3);
		criteria = criteria.and(homePageConfigCrit);
			
		return criteria;
	}
	
	/**
	 * Get the roles associated with user
	 * @return Hashtable with Roles ID as key and Role Name as value
	 */
	private Hashtable getAssociatedRolesForUser(Long acctID, HttpServletRequest req) throws Exception {
		logger.entering("AssociateRoleAction","getAssociatedRolesForUser",acctID);
		
		Hashtable roles = new Hashtable();
		
		SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("AaaRole"));         
		Join join = new Join("AaaRole", "SDAuthorizedRole", new String[]{"ROLE_ID"}, new String[]{"ROLE_ID"}, 1);
		sq.addJoin(join);
		String[] baseTableColumns1 = {"ROLE_ID"};
		String[] referencedTableColumns1 = {"ROLE_ID"};
		Join join1 = new Join("AaaRole","AaaRoleToCategory",baseTableColumns1,referencedTableColumns1,1);
		sq.addJoin(join1);
		
		Criteria crit = new Criteria(Column.getColumn("SDAuthorizedRole", "ACCOUNT_ID"), acctID, QueryConstants.EQUAL);	
        Long serviceID = ServiceDeskUtil.getInstance().getAaaServiceID();			
		Criteria serviceIDCrit = new Criteria(Column.getColumn("AaaRole", "SERVICE_ID"), serviceID, QueryConstants.EQUAL);
		crit = crit.and(serviceIDCrit);
		Criteria criteria = new Criteria(Column.getColumn("AaaRoleToCategory", "ROLE_ID"),null,QueryConstants.EQUAL);
		crit = crit.and(criteria);

		Criteria sdAppRoleCrit = new Criteria(new Column("AaaRole", "NAME"), "SDApprovePO", 3);
		crit = crit.and(sdAppRoleCrit);
		if(ServiceDeskUtil.isMSPLicense() && (req.getParameter("move") != null && req.getParameter("move").equals("yes") ) ) {
        		Criteria cr = new Criteria(new Column("AaaRole", "NAME"), "SDAccountManager", 3);
       	 		crit = crit.and(cr);
        		cr = new Criteria(new Column("AaaRole", "NAME"), "SDPointOfContact", 3);
        		crit = crit.and(cr);
				cr = new Criteria(new Column("AaaRole", "NAME"), "SDGuest", 3);
        		crit = crit.and(cr);
		}
		sq.setCriteria(crit);
		sq.addSelectColumn(Column.getColumn("AaaRole", "ROLE_ID"));
		sq.addSelectColumn(Column.getColumn("AaaRole", "NAME"));
		DataObject userRoles =  DataAccessUtil.getInstance().get(sq);
		Iterator it = userRoles.getRows("AaaRole");
		while(it.hasNext()) {
				Row row = (Row) it.next();
				String roleName = (String) row.get("NAME");
				// Under an MSP license the SDSiteAdmin role is stored under its localized label.
				// Callers that test containsValue therefore see the label, not the raw name.
				if (ServiceDeskUtil.isMSPLicense() && ("SDSiteAdmin").equals(roleName)) {
					roleName = ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.roles.sdsiteadmin");
				}
				roles.put(row.get("ROLE_ID"), roleName);
		}			
		logger.exiting("AssociateRoleAction","getAssociatedRolesForUser",roles);
		
		return roles;
	}
	
	/**
	 * Returns false only when NoOfUsers is a number and the current technician count is at least
	 * that number; "unlimited" in any letter case returns true. For example, a limit of "5" with 5
	 * technicians gives false, and with 4 gives true. Failure messages go to the request only when
	 * the "isreq" attribute is set.
	 */
	public boolean checkForLicenseCount(HttpServletRequest req) throws Exception{
			ConcurrentHashMap licenseProps = null;
			String isRequest = (String)req.getAttribute("isreq");
			try{
				licenseProps = ServiceDeskUtil.getInstance().getLicenseProperties();
				}
				catch(Exception e){
					if(isRequest != null){
						 ServiceDeskUtil.addFailureMessage(req,ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.addtechnician.failure.checklicense"),true);
					 }
						logger.log(Level.SEVERE,"Exception while getting the license : ", e);
				}
				String allowedTechs = (String)licenseProps.get("NoOfUsers");
				if(!allowedTechs.equalsIgnoreCase("unlimited"))
				{
					// A NoOfUsers value that is neither "unlimited" nor an integer makes parseInt
					// throw NumberFormatException out of this method.
					int allowedTechCount = Integer.parseInt(allowedTechs);
					int techCount = 0;
					try{
					// If counting fails, techCount stays 0, so the check passes unless the limit
					// is 0 or below.
					techCount = userUtil.getTechnicianCount();
					} catch(Exception e){
						if(isRequest != null){
							ServiceDeskUtil.addFailureMessage(req,ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.addtechnician.failure.checklicense"),true);

						}
						logger.log(Level.SEVERE, "Exception while getting the technician count : ", e);
					}
						if(allowedTechCount <= techCount){
							if(isRequest != null){
								ServiceDeskUtil.addFailureMessage(req,MessageFormat.format(ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.addtechnician.license.failure"),new Integer(allowedTechCount)),false);
							}
							return false;
						}
				}
			return true;
	}
	
	/**
	 * Returns the ID of the first role in SDRoles with this exact name, or null when there is
	 * none.
	 */
	private Long getRoleId(String roleName) throws Exception{
		Long roleID = null;
		SelectQueryImpl sql = new SelectQueryImpl(Table.getTable("SDRoles"));
		Join join =  new Join("SDRoles","AaaRole",new String [] {"ROLE_ID"},new String[]{"ROLE_ID"},1);
		sql.addJoin(join);
		sql.addSelectColumn(Column.getColumn("AaaRole", "ROLE_ID"));
        sql.setCriteria(new Criteria(Column.getColumn("AaaRole","NAME"),roleName,QueryConstants.EQUAL));
		DataObject dObj = DataAccessUtil.getInstance().get(sql);		
		if(dObj.containsTable("AaaRole")){
			roleID = (Long) dObj.getFirstRow("AaaRole").get("ROLE_ID");
		}
		return roleID;
	}
	
	/* Checks whether the login name already exists in the given domain */	

	private boolean checkExistingLoginName(String loginName,String userDomain) throws Exception{
	boolean bolCheck = false;
	try{
		DataObject daob;
		Iterator it;
		if(userDomain.equals("None")){
			userDomain = null;
		}
		if(userDomain == null ){
			userDomain = "-";
		}
		SelectQueryImpl sql =new SelectQueryImpl(new Table("AaaLogin"));
		sql.addSelectColumn(new Column("AaaLogin", "*"));
		Join IdJoin =new Join("AaaLogin","SDUser",new String[]{"USER_ID"},new String[] {"USERID"},1);
		Criteria loginCrit =null;
		Criteria domainCrit =null;
		loginCrit = new Criteria(new Column("AaaLogin","NAME"),loginName.toLowerCase(),QueryConstants.EQUAL);
		domainCrit = new Criteria(new Column("AaaLogin","DOMAINNAME"),userDomain,QueryConstants.LIKE);
		loginCrit = loginCrit.and(domainCrit);
		sql.addJoin(IdJoin);
		sql.setCriteria(loginCrit);		
		daob = ResourcesUtil.getInstance().get(sql);
		it = daob.getRows("AaaLogin");
		if(it.hasNext()){
			bolCheck= true;
			}else{
			bolCheck= false;
			}
		}catch(Exception e){
			logger.log(Level.INFO,"Error in Adding user details {0} ",e);	
			}	
		return(bolCheck);
	}
	
	
	/**
	 * The vectors at indexes 0 to 5 and 12 of the first attribute group are parallel per-field
	 * lists. Each one gets an employee-ID entry at the front and a description entry at the end,
	 * so they stay the same length. For example, names [A, B] become [EmployeeID, A, B,
	 * Description], and the field types become [single-line, ..., multi-line].
	 */
	private void updateAdditionalAttributes(HttpServletRequest request,Vector ciInfo,String empId) throws Exception{
		SDResourceBundle bnd = new SDResourceBundle(request);
		Vector ciInfoProp = (Vector) ciInfo.get(0);
		Vector nameVec=(Vector) ciInfoProp.get(0);
		nameVec.add(0,bnd.getString("sdp.admin.technician.addtechnician.employeeid"));
		nameVec.add(nameVec.size(),bnd.getString("sdp.requests.common.desc"));
		
		Vector typeVec=(Vector) ciInfoProp.get(1);     
		typeVec.add(0,"String");
		typeVec.add(typeVec.size(),"String");
		Vector fieldTypeVec=(Vector) ciInfoProp.get(2);
		fieldTypeVec.add(0,"single-line");
		fieldTypeVec.add(fieldTypeVec.size(),"multi-line");
		Vector srcMapIdVec=(Vector) ciInfoProp.get(3);
		srcMapIdVec.add(0,"employeeID");
                srcMapIdVec.add(srcMapIdVec.size(),"ciDescription");
		Vector operatorVec=(Vector) ciInfoProp.get(4);
		operatorVec.add(0,"");
                operatorVec.add(operatorVec.size(),"");
		Vector defValueVec=(Vector) ciInfoProp.get(5);
		// The employee ID default comes from the SDUser row, or is empty for a new technician.
		defValueVec.add(0,(empId==null ? "" : empId));
		// The description default is taken from the "ciDescription" request attribute, or is empty
		// when that attribute is absent.
		defValueVec.add(defValueVec.size(),(request.getAttribute("ciDescription")==null ? "" : request.getAttribute("ciDescription")));
		Vector titleVec=(Vector) ciInfoProp.get(12);
		titleVec.add(0,"");
                titleVec.add(titleVec.size(),"");
	}
	
		/**
		 * Loads every InstanceAttributes row for the CI into "CIInstanceAttrDO" for the JSP to
		 * read.
		 */
		private void updateInstanceAttributes(HttpServletRequest request,Long ciId) throws Exception{
		
		SelectQueryImpl sqImpl  = new SelectQueryImpl(new Table("InstanceAttributes"));
		sqImpl.addSelectColumn(Column.getColumn("InstanceAttributes","*"));
		Criteria c=new Criteria(Column.getColumn("InstanceAttributes", "CIID"),ciId,QueryConstants.EQUAL);
		sqImpl.setCriteria(c);
		DataObject CIInstanceAttrDO = ResourcesUtil.getInstance().get(sqImpl);
		request.setAttribute("CIInstanceAttrDO",CIInstanceAttrDO);
		
	}
	
/**
 * Builds the login panel as plain text. The full role list is always set. For a technician with a
 * login, the method adds the name, domain, granted roles, an admin-role category and the key
 * expiry. For a technician with no login, it fails only when the license limit is reached and
 * loginPresent is set. It returns the module name it was given.
 */
private String showLoginDetails(HttpServletRequest req, HttpServletResponse res,Long tech_id, String module) throws Exception{
	
	res.setContentType("text/plain");
	res.setCharacterEncoding("UTF-8");
	
		Hashtable assoRoles=null;
		Long acctID=null;
		ServiceDeskUtil.getInstance().getAsArrayList(getAllRoles(),req,"roleArrayList");
					
		if(tech_id != null)
		{				
			DataObject techDO =	userUtil.getUserDO(tech_id);
			// Copies the client's "loginPresent" parameter first; it is replaced with "true" when
			// a login row actually exists. The license check below depends on this copied value.
			req.setAttribute("loginPresent",req.getParameter("loginPresent"));
			if(techDO.containsTable("AaaLogin"))
			{
					
				req.setAttribute("loginPresent","true");						
				Long loginID=(Long)techDO.getFirstValue("AaaLogin","LOGIN_ID");
				String loginName =(String)techDO.getFirstValue("AaaLogin","NAME");
				req.setAttribute("loginName",loginName);
				String domainName=null;
				domainName =(String)techDO.getFirstValue("AaaLogin","DOMAINNAME");
				if(domainName == null)
				{
					domainName = "-";
				}
				req.setAttribute("domain",domainName);
				
				Criteria acctCrit=new Criteria(Column.getColumn("AaaAccount","LOGIN_ID"),loginID,QueryConstants.EQUAL);
				DataObject acctDO=ResourcesUtil.getInstance().getForPersonality("AccountInfo",acctCrit);
				if(acctDO.containsTable("AaaAccount")){
					acctID=(Long)acctDO.getFirstValue("AaaAccount","ACCOUNT_ID");
					assoRoles=getAssociatedRolesForUser(acctID,req);
					
					ServiceDeskUtil.getInstance().getAsArrayList(assoRoles,req,"userRoleArrayList");
	                // Sets the admin role by precedence: SDAdmin over SDSiteAdmin, and "Custom"
	                // for any other mix of roles.
	                if (assoRoles.containsValue("SDAdmin"))
	                {
	                    req.setAttribute("adminRole", "SDAdmin");
	                }
	                else if (assoRoles.containsValue("SDSiteAdmin"))
	                {
	                   req.setAttribute("adminRole", "SDSiteAdmin");
	                }
					else
					{
					  req.setAttribute("adminRole", "Custom");
					}
				}
				req.setAttribute("loginID",loginID);

				// A non-empty result means a technician key exists, and its validity is shown as
				// an expiry string.
				DataObject techKeyDefDO = TechnicianKeyUtil.getInstance().getTechnicianKeyInfo(loginID);
				if ((techKeyDefDO != null) && (!techKeyDefDO.isEmpty()) )//Technician-Key is generated
				{
					req.setAttribute("keyGenerated", "yes");
					
					Long validity = (Long)techKeyDefDO.getFirstValue("TechnicianKeyDefinition", "VALIDITY");
					//For never expires
					if(validity.longValue() == -1){
						// The validity is replaced with 0 before formatting, and "-1" is passed as
						// the last argument to getTimeAsString.
						validity = 0L;
					}
					
					//get validity in date format
					String formattedValidity = ServiceDeskUtil.getTimeAsString(tech_id,validity,"-1");

					req.setAttribute("keyExpiresOn", formattedValidity);
				}					
			}//end of techDO.containsTable("AaaLogin")
			else if(!checkForLicenseCount(req) && req.getAttribute("loginPresent") != null){
				PrintWriter pout = res.getWriter();
				setErrorMessage(res,pout, ResourcesUtil.getInstance().getResourceBundle(req).getString("sdp.admin.technician.error.logincountexceeds"));
				pout.close();
				return null;
				
			}
			if(techDO.containsTable("AaaUser")){
				req.setAttribute("technicianName",(String)techDO.getFirstValue("AaaUser","FIRST_NAME"));					
			}
			req.setAttribute("technicianID",tech_id);
			req.setAttribute("canApprovePO",POUtil.isPOApprover(tech_id));				
			req.setAttribute("SDAPPROVEPOID",""+getRoleId("SDApprovePO"));				
			// A technician viewing their own record gets POSRPERMISSION "false"; anyone else gets
			// "true".
			if(tech_id.equals(ServiceDeskUtil.getInstance().getUserId())){
				req.setAttribute("POSRPERMISSION","false");
			}else{
				req.setAttribute("POSRPERMISSION","true");
			}				
		}
	   return module;
	}		

}
