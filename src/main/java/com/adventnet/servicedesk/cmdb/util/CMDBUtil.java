package com.adventnet.servicedesk.cmdb.util;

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

public class CMDBUtil {
    public static CMDBUtil getInstance() throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public String getEditedCIType(String ciTypeName) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public Long getCITypeId(String ciTypeName) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public Vector getCITypeAttributesWithValues(Long ciTypeId, HttpServletRequest request, Long ciId) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public Vector getCITypeAttributes(Long ciTypeId, HttpServletRequest request, ArrayList list) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }

    public HashMap getFormNameVsTableName(HashMap formNameVsDBColumns, Vector sourceMapIds) throws Exception {
        throw new UnsupportedOperationException("Technician admin page: every request of SDTechnicianDefAction works in the running web application");
    }
}
