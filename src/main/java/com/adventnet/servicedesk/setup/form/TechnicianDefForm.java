/*
 * Holds the technician page's fields as plain strings, one JavaBean property for each request
 * parameter of the same name, so that Struts can copy them in through the setters. No value is
 * parsed or checked here: userID and isAdmin, for example, stay text, and the action converts
 * them.
 */
package com.adventnet.servicedesk.setup.form;

import org.apache.struts.action.ActionForm;

/**
 * The technician page's form. Struts fills the properties that the action reads from the request parameters of the
 * same names; projectrole and divToShow are set by the action.
 */
public class TechnicianDefForm extends ActionForm {
	/**
	 * addButton, addAndAddNew, updateButton, updateAndAddNew and cancel take the submit button
	 * parameters of the same names.
	 */
	private String addButton;
	private String addAndAddNew;
	private String userID;
	private String provideLogin;
	private String isAdmin;
	/**
	 * assignedRoles and availableRoles each hold one string as it was sent; nothing here splits
	 * them into single roles.
	 */
	private String assignedRoles;
	private String availableRoles;
	private String updateButton;
	private String updateAndAddNew;
	private String cancel;
	/**
	 * projectrole and divToShow have setters but no getters, so they cannot be read through this
	 * bean.
	 */
	private String projectrole;
	private String toMove;
	private String fullName;
	private String divToShow;

	public String getAddButton() {
		return addButton;
	}

	public void setAddButton(String addButton) {
		this.addButton = addButton;
	}

	public String getAddAndAddNew() {
		return addAndAddNew;
	}

	public void setAddAndAddNew(String addAndAddNew) {
		this.addAndAddNew = addAndAddNew;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getProvideLogin() {
		return provideLogin;
	}

	public void setProvideLogin(String provideLogin) {
		this.provideLogin = provideLogin;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getAssignedRoles() {
		return assignedRoles;
	}

	public void setAssignedRoles(String assignedRoles) {
		this.assignedRoles = assignedRoles;
	}

	public String getAvailableRoles() {
		return availableRoles;
	}

	public void setAvailableRoles(String availableRoles) {
		this.availableRoles = availableRoles;
	}

	public String getUpdateButton() {
		return updateButton;
	}

	public void setUpdateButton(String updateButton) {
		this.updateButton = updateButton;
	}

	public String getUpdateAndAddNew() {
		return updateAndAddNew;
	}

	public void setUpdateAndAddNew(String updateAndAddNew) {
		this.updateAndAddNew = updateAndAddNew;
	}

	public String getCancel() {
		return cancel;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public void setProjectrole(String projectrole) {
		this.projectrole = projectrole;
	}

	public String getToMove() {
		return toMove;
	}

	public void setToMove(String toMove) {
		this.toMove = toMove;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setDivToShow(String divToShow) {
		this.divToShow = divToShow;
	}
}
