package com.adventnet.customview;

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

public class ViewData {
    public ViewData(DataObject viewConfiguration, CVTableModelImpl model) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public CVTableModelImpl getModel() throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }
}
