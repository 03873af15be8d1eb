package com.adventnet.model.table;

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

public class TableModelData {
    public TableModelData(Vector rows) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setKeys(Vector keys) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setKeyColumnIndices(int[] keyColumnIndices) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setColumnClasses(Class[] columnClasses) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setColumnSQLTypes(int[] columnSQLTypes) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setColSQLTypes(String[] colSQLTypes) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setStartIndex(long startIndex) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setTotal(long total) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }

    public void setEndIndex(long endIndex) {
        throw new UnsupportedOperationException("Request list view: WorkOrderListViewController shows, searches, pages and exports requests");
    }
}
