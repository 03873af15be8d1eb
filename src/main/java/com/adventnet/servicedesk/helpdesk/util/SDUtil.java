package com.adventnet.servicedesk.helpdesk.util;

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

public class SDUtil {
    public static Hashtable stageDefinition() throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }

    public static Hashtable urgencyDefinition() throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }

    public static Hashtable impactDefinition() throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }

    public static Hashtable serviceDefinition(Object arg1, Boolean flag) throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }

    public static String getStatusName(Long statusId, String defaultValue) throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }
}
