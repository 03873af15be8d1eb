package com.adventnet.servicedesk.setup.form;

import com.adventnet.client.components.table.web.*;
import com.adventnet.client.view.web.*;
import com.adventnet.customview.*;
import com.adventnet.customview.service.*;
import com.adventnet.ds.query.*;
import com.adventnet.model.table.*;
import com.adventnet.persistence.*;
import com.adventnet.servicedesk.utils.*;
import com.calvodex.jobscheduler.*;
import com.calvodex.sdpod.v3api.*;
import com.calvodex.sdpod.v3api.entity.*;
import com.calvodex.sdpod.v3api.message.*;
import com.calvodex.servicedesk.common.*;
import com.calvodex.servicedesk.mailutils.*;
import java.util.*;
import javax.servlet.http.HttpServletRequest;
import org.json.*;

public class TechnicianDefForm extends org.apache.struts.action.ActionForm {
    public String getAddButton() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getAddAndAddNew() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getUserID() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public void setUserID(String userID) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getProvideLogin() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public void setProvideLogin(String provideLogin) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getIsAdmin() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getAssignedRoles() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getAvailableRoles() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getUpdateButton() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getUpdateAndAddNew() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getCancel() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public void setProjectrole(String projectrole) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getToMove() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public void setToMove(String toMove) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getFullName() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public void setDivToShow(String divToShow) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }
}
