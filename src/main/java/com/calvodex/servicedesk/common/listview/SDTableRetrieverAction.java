package com.calvodex.servicedesk.common.listview;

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

public class SDTableRetrieverAction {
    protected CustomViewManager cvMgr;

    public SelectQuery fetchAndCacheSelectQuery(ViewContext viewCtx) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void updateViewModel(ViewContext viewCtx) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setCriteria(SelectQuery query, ViewContext viewCtx) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setSortColumn(SelectQuery query, ViewContext viewCtx) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public ViewData getViewData(SelectQuery query, ViewContext viewCtx, HashMap criteriaMap) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    protected void initializeReferences() throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    protected HashMap getCustomCriteria(DataObject viewConfiguration, HttpServletRequest request) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    protected ExportTableModel getViewExportModel(SelectQuery query, ViewContext viewCtx, HashMap criteriaMap) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    protected void setStateParameters(ViewContext viewCtx, TableViewModel viewModel) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    protected void updateDCAIfNecessary(ViewContext viewCtx) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    protected void setRange(SelectQuery query, ViewContext viewCtx) throws Exception {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }
}
