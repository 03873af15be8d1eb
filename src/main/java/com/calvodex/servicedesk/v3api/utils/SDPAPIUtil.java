package com.calvodex.servicedesk.v3api.utils;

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

public class SDPAPIUtil {
    public static APIRequest invokeAPICall(String entityName, Long entityId, EntityOperation operation, JSONObject input, Object arg5, Object arg6, Object arg7, boolean b8, boolean b9, boolean b10, Long userId, boolean b12, Object arg13, boolean b14) throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }

    public static APIRequest invokeGetAPI(String entityName, Long entityId, String path, Long userId, boolean b5, boolean b6, boolean b7, JSONObject searchRule) throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }

    public static APIRequest invokeListAPICall(String entityName, JSONObject listInfo, String path, Long userId, boolean b5, boolean b6) throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }
}
