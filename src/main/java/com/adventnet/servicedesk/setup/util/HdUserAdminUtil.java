package com.adventnet.servicedesk.setup.util;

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

public class HdUserAdminUtil {
    public static HdUserAdminUtil getInstance() {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public void toRemoveLoginDetail(HttpServletRequest request, String userId) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public ArrayList populateDepartment(boolean flag) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String[] getUserIDList(String[] ids) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public int getTechnicianCount() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public DataObject getUserDO(Long userId) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }
}
