package com.adventnet.servicedesk.common;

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

public class StringUtil {
    public static StringUtil getInstance() throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }

    public String replaceNotificationVariable(String text, Object value, String variable) throws Exception {
        throw new UnsupportedOperationException("Notifications: every public call of NotificationUtil works on the program's own data");
    }
}
