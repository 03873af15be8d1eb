/*
 * Builds, filters, sorts and loads the work-order list view for a table framework that calls back
 * into these overrides. updateViewModel drives a request: fetchAndCacheSelectQuery resolves the
 * view name or search text from the request attributes, request parameters and saved view state,
 * asks WorkOrderUtil for the base query, and trims its columns to the ones the view needs.
 * getViewData then applies range, sort and search criteria and fetches rows through a custom-view
 * manager, optionally inside a timed transaction. If that transaction fails,
 * constructTableModelData supplies an empty model carrying the same column metadata. Values
 * resolved here are written back into the ViewContext state so later requests for the same view
 * reuse them.
 */
package com.adventnet.servicedesk.helpdesk.workorder.action;

import com.adventnet.client.components.table.web.ExportTableModel;
import com.adventnet.client.components.table.web.TableViewModel;
import com.adventnet.client.util.LookUpUtil;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.SDCustomViewRequest;
import com.adventnet.customview.ViewData;
import com.adventnet.customview.service.SQTemplateValuesServiceConfiguration;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.model.table.CVTableModelImpl;
import com.adventnet.model.table.TableModelData;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.archive.util.SDArchiveQueryUtil;
import com.adventnet.servicedesk.query.util.HdSelectQueryUtil;
import com.adventnet.servicedesk.reports.utils.ReportUtil;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.tools.ConnectionUtil;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.HdServiceDeskUtil;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.StabilityGlobalConfigUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;
import com.calvodex.servicedesk.common.listview.SDTableRetrieverAction;
import com.zoho.mickey.api.TransactionUtil;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class WorkOrderListViewController extends SDTableRetrieverAction {
    
    /**
     * Primary-key column of the live work-order table; getViewData sets it as the base-table key
     * on MSSQL when the view is not archived.
     */
    protected Column getPkColumn() {
        return HdSelectQueryUtil.WORKORDER_PK_COL;
    }

    /**
     * Archive counterpart of getPkColumn, used when the ISARCHIVE state parameter is "true".
     */
    protected Column getARCPkColumn() {
        return SDArchiveQueryUtil.ARC_WORKORDER_PK_COL;
    }


    private static Logger logger = Logger.getLogger(WorkOrderListViewController.class.getName());
    
     @Override
    public SelectQuery fetchAndCacheSelectQuery(ViewContext viewCtx)throws Exception {
        // Clears the COLUMN_OBJECTS compiled data on the model before the query is rebuilt.
        viewCtx.getModel().addCompiledData("COLUMN_OBJECTS", null);
        HashMap values = new HashMap();
        Long userID = HdServiceDeskUtil.getInstance().getUserId(); 
        HttpServletRequest request = viewCtx.getRequest();
        
        // A non-null forwardedFrom means the request is a search: its value becomes the search
        // string and the code takes the else branch below instead of resolving a named view.
        String forwardedFrom =(String)viewCtx.getRequest().getAttribute("forwardedFrom");
        String searchsubModule = (String)viewCtx.getRequest().getAttribute("searchsubModule");
        ResourcesUtil.getInstance().getResourceBundle(viewCtx.getRequest());
        String sm = null; 
           
        if (forwardedFrom == null) {
            forwardedFrom=(String)viewCtx.getStateParameter("forwardedFrom");
            searchsubModule = (String)viewCtx.getStateParameter("searchsubModule");
        }
        // Storing both values in view state lets later paging or sorting requests, which may lack
        // the request attributes, stay in search mode.
        if(forwardedFrom != null)
        {
        	viewCtx.setStateParameter("forwardedFrom", forwardedFrom); 
        		viewCtx.setStateParameter("searchsubModule", searchsubModule);
        }
        logger.log(Level.INFO, "forwarded from : {0}", forwardedFrom);
        
        String dataFor= null;
        String gView = "All_Requests";
        String fromModule = null;
        // The view name is looked up in order: request attribute, then request parameter, then
        // saved state, and a default is chosen when all three are null.
        if(forwardedFrom == null) {
            dataFor = (String)viewCtx.getRequest().getAttribute("viewName");
            gView = (String)viewCtx.getRequest().getAttribute("globalViewName");
            
            fromModule = viewCtx.getRequest().getParameter("fromModule");
            logger.log(Level.FINE, "DataFor as attrib : {0}", dataFor);
            if(gView == null){
                gView = (String)viewCtx.getStateParameter("globalViewName");
            }
            if(fromModule == null) {
                fromModule = (String)viewCtx.getStateParameter("fromModule");
            }
            if (dataFor == null) {
                dataFor = viewCtx.getRequest().getParameter("viewName");
                logger.log(Level.FINE, "DataFor as param : {0}", dataFor);
                
                if (dataFor == null) {
                    dataFor=(String)viewCtx.getStateParameter("viewName");
                }
                logger.log(Level.FINE, "DataFor as state : {0}", dataFor);
                
                // A saved SearchNWorkOrder name is discarded here, so leaving search mode falls
                // back to a default view rather than re-running an empty search.
                if("SearchNWorkOrder".equals(dataFor)){
                    dataFor = null;
                }
                // Default view by user: MSP/SCP sales-rep users get Open_Account, users whose type
                // is "Requester" get Open_Requester, and everyone else gets Open_System.
                if (dataFor == null) {
                     String userType = HdServiceDeskUtil.getInstance().getUserType();
                    if (ServiceDeskUtil.isMSPOrSCP() && ServiceDeskUtil.getInstance().isSalesRepSDUserType()) {
                        dataFor = "Open_Account";
                    } else if (userType != null && userType.equals("Requester")) {
                        dataFor = "Open_Requester";
                    }else {
                        dataFor = "Open_System";
                    }
            
                }
            }
            // These values are saved even when null, so the next request reads the same resolution
            // from state.
            viewCtx.setStateParameter("viewName",dataFor);
            viewCtx.setStateParameter("globalViewName",gView);
            viewCtx.setStateParameter("fromModule",fromModule);
            String viewQueueRequests = (String)viewCtx.getRequest().getAttribute("viewQueueRequests");
            if(viewQueueRequests == null){
                viewQueueRequests = (String)viewCtx.getStateParameter("viewQueueRequests");
            }
            // Queue views with no explicit filter default to "Unassigned"; for example dataFor
            // "Support_QUEUE" with no attribute or state value yields viewQueueRequests
            // "Unassigned", which is stored in state and passed to the query builder.
            if(dataFor.endsWith("_QUEUE") && viewQueueRequests == null){
                viewQueueRequests = "Unassigned";
            }
            if(viewQueueRequests != null){
                viewCtx.setStateParameter("viewQueueRequests", viewQueueRequests);
                values.put("viewQueueRequests", viewQueueRequests);
            }
            // Dashboard drill-down filters are carried from request parameters into state and
            // request attributes so the query builder can read them on this and later requests.
            setStateParamsForDashboard(request,viewCtx,"min");
            setStateParamsForDashboard(request,viewCtx,"day");
            setStateParamsForDashboard(request,viewCtx,"isInflow");
            setStateParamsForDashboard(request,viewCtx,"dayCnt");
            setStateParamsForDashboard(request,viewCtx,"year");
            setStateParamsForDashboard(request,viewCtx,"isOD");
            setStateParamsForDashboard(request,viewCtx,"column");
            setStateParamsForDashboard(request,viewCtx,"value");
            setStateParamsForDashboard(request,viewCtx,"table");
            setStateParamsForDashboard(request,viewCtx,"priority");
            setStateParamsForDashboard(request,viewCtx,"level");
            setStateParamsForDashboard(request,viewCtx,"category");
            setStateParamsForDashboard(request,viewCtx,"mode");
            setStateParamsForDashboard(request,viewCtx,"service");
            setStateParamsForDashboard(request,viewCtx,"addedIds");
            // These three extra drill-down parameters are only carried over in MSP/SCP mode.
            if(ServiceDeskUtil.isMSPOrSCP()){
                setStateParamsForDashboard(request,viewCtx,"isBD");
                setStateParamsForDashboard(request,viewCtx,"ENDTIME");
                setStateParamsForDashboard(request,viewCtx,"CURRENTTIME");
            }
             // A request attribute wins and is saved to state; otherwise the saved value is copied
             // back into the request attribute, where it is null if it was never set.
             Object overdueToday= request.getAttribute("overdueToday");
              if(overdueToday != null){
                 viewCtx.setStateParameter("overdueToday", overdueToday);
                }
                 if(overdueToday == null)
                  {
                  overdueToday =viewCtx.getStateParameter("overdueToday");
                  request.setAttribute("overdueToday", overdueToday);
                  }
        } else {
            
            // Search mode: the query builder receives the search text and sub-module through the
            // values map under SearchStr and subSearchStr.
            dataFor = "SearchNWorkOrder";
            values.put("SearchStr", forwardedFrom);
			values.put("subSearchStr", searchsubModule);
            // Known sub-modules are mapped to a label under subModName; an unrecognised or null
            // sub-module adds no label.
            if(searchsubModule != null){
			if(searchsubModule.equals("notes")){
				sm = "Notes";
				values.put("subModName",sm);
				}			
				else if(searchsubModule.equals("worklog")){
					sm = "WorkLog";
					values.put("subModName",sm);
					}
				else if(searchsubModule.equals("resolution")){
					sm = "Resolution";
					values.put("subModName",sm);
				}
					else if(searchsubModule.equals("requestid")){
					sm = "RequestId";
					values.put("subModName",sm);
				}
				else if(searchsubModule.equals("tags")){
					sm = "Tags";
					values.put("subModName",sm);
				}
            }
		}
        logger.log(Level.FINE, "View name : {0},  hash map : {1}", new Object[]{dataFor, values});
        // Column metadata is refreshed first because getSelectedColumnList reads the visible
        // ACTableColumns rows from this same view configuration.
        TableViewModel.updateTableWithColumns(viewCtx.getModel().getViewConfiguration());
        List selectColumnList = getSelectedColumnList(viewCtx.getModel().getViewConfiguration(), viewCtx);
        // gView is "All_Requests" unless the non-search branch replaced it, possibly with null,
        // from the request or state.
        SelectQuery woListViewQuery = WorkOrderUtil.getInstance().getSelectQuery(gView,dataFor, fromModule, new Long(userID.longValue()), values, request);
        List columnsInQuery = woListViewQuery.getSelectColumns();
        // Drops select columns whose alias is not in the list of columns the view needs, so the
        // list query selects only displayed, sorted, searched and fixed helper columns.
        for(int i=0;i<columnsInQuery.size();i++){
            Column col = (Column)columnsInQuery.get(i);
            if(!selectColumnList.contains(col.getColumnAlias())){
                woListViewQuery.removeSelectColumn(col);
            }
        }
        // When the OLA table with alias wo_ola is joined, every remaining select column is added
        // to GROUP BY, so the query groups on all selected values.
        if (woListViewQuery.getTableList().contains(Table.getTable("WO_Group_OLA_Info","wo_ola"))) {
		 woListViewQuery.addGroupByColumns(woListViewQuery.getSelectColumns());
	    }
        return woListViewQuery;
    }
    
    /**
     * Copies one dashboard parameter into view state and a request attribute; a request parameter
     * wins over the saved state, and when both are null nothing is written.
     */
    private void setStateParamsForDashboard(HttpServletRequest request,ViewContext viewCtx,String param)
    throws Exception {
        String objStr = request.getParameter(param);
        if(objStr == null){
            objStr = (String)viewCtx.getStateParameter(param);
        }
        if(objStr != null){
            viewCtx.setStateParameter(param, objStr);
            request.setAttribute(param,objStr);
        } 
    }
     /**
      * The view title is the product name, whatever the view or context.
      */
     public String getTitle(ViewContext vc){
     return SDDataManager.getInstance().getProductName();
    }
    
    @Override
    public void updateViewModel(ViewContext viewCtx) throws Exception {
        // Builds and installs the TableViewModel for one request; criteriaMap, the cached query
        // and render type together decide how rows are fetched.
        initializeReferences();
        DataObject tableViewDO = viewCtx.getModel().getViewConfiguration();
        
        HttpServletRequest request = viewCtx.getRequest();
        HashMap criteriaMap = getCustomCriteria(tableViewDO, request);
        SelectQuery query = fetchAndCacheSelectQuery(viewCtx);
        // The query is cloned before range, sort and criteria are applied, so the returned query
        // object itself is not modified by getViewData.
        query =  (SelectQuery) query.clone();
        SelectQuery qry = (SelectQuery) RelationalAPI.getInstance().getModifiedQuery(query);
        RelationalAPI.getInstance().getSelectSQL(qry);
        ViewData viewData = null;
        TableViewModel viewModel = null;
        // Render type 4 loads rows through getViewData and its custom-view request; any other
        // render type builds the model from getViewExportModel.
        if(viewCtx.getRenderType() != 4){
            ExportTableModel viewExportModel = getViewExportModel(query, viewCtx, criteriaMap);
            viewModel = new TableViewModel(viewExportModel, viewCtx);
        }else{
            viewData = this.getViewData(query, viewCtx, criteriaMap);
            viewModel = new TableViewModel(viewData.getModel(), viewCtx);
        }
        // Calling getSession with no argument creates an HTTP session if the request has none yet.
        request.getSession();
        viewModel.init();
        viewModel.getTableTransformerContext().setRequest(viewCtx.getRequest());
        viewCtx.setViewModel(viewModel);
        // State parameters and the DCA update run after setViewModel so they see the model
        // installed for this request.
        this.setStateParameters(viewCtx, viewModel);
        
        this.updateDCAIfNecessary(viewCtx);

        
}
    
    
     @Override
      public void setCriteria(SelectQuery query, ViewContext viewCtx) {
          // SEARCH_COLUMN and SEARCH_VALUE are parallel comma-separated lists: the nth value
          // filters the nth column alias.
          String searchColumns = (String) viewCtx.getStateParameter("SEARCH_COLUMN");
          String searchValues = (String) viewCtx.getStateParameter("SEARCH_VALUE");

            try {
                // Special characters in the search values are escaped before building criteria; if
                // escaping throws, the unescaped values are used and the error is only logged.
                if (searchValues != null) {
                    searchValues= ReportUtil.getInstance().escapeSpecialCharacters(searchValues);
                }
            }catch(Exception ex){ 
                logger.log(Level.INFO, "Exception in setting criteria while searching:::"+ ex);
            }
          Criteria criteria = query.getCriteria();
          if (searchColumns != null) {
              String[] columnNames = searchColumns.split(",");
              String[] columnValues = searchValues.split(",");
              int colSize= columnNames.length;
              int valSize= columnValues.length;
              // For each searched alias, the select columns are scanned for a matching alias,
              // falling back to column name; the first match gets one criterion and the inner loop
              // stops.
              for (int count = 0; count < colSize; count++) {
                  List selectColumns = query.getSelectColumns();
                  int size = selectColumns.size();
                  for (int i = 0; i < size; i++) {
                      Column column = (Column) selectColumns.get(i);
                      int function = column.getFunction();
                    // Columns wrapped in a function are rebuilt as plain columns of the same
                    // table, name, alias and type, so the filter applies to the raw column and not
                    // the function result.
                    if (function > 0) {
                              int type = column.getType();
                              column = new Column(column.getTableAlias(), column.getColumnName(),column.getColumnAlias());
                              column.setType(type);
                          }
                      String columnAlias = column.getColumnAlias();
                      String columnName = column.getColumnName();
                      if (columnAlias == null) {
                          columnAlias = columnName;
                      }
                      int compare = QueryConstants.EQUAL;
                       int type = column.getType();
                       // Missing values become empty strings; for example columns "A,B" with
                       // values "x" give B the value "" (or "**" if B is VARCHAR).
                       String value = count < valSize ? columnValues[count] : "";
                      // Text columns use a wildcard LIKE: a VARCHAR value "printer" becomes
                      // "*printer*"; other types use EQUAL on the raw value.
                      if(type == Types.VARCHAR) {
                            compare = QueryConstants.LIKE;
                            value = '*' + value + '*';
                      }
                      if (columnAlias.equals(columnNames[count])) {
                            if(value != null) {
                                if(colSize != valSize && count>valSize-1) {
                                    value="";
                                }else if(value.indexOf("&#44;")>-1) {
                                    // Commas inside a value travel as "&#44;" so they survive the
                                    // split on ","; they are restored here.
                                    value = value.replaceAll("&#44;", ",");
                                }
                            }
                          Criteria crit = new Criteria(column, value, compare, false);
                          // A value that is literally "null" is turned into an equality-with-null
                          // criterion instead of a text match.
                          if(count < valSize && (columnValues[count] == null || columnValues[count].equals("null"))) {
                            crit = new Criteria(column, null, QueryConstants.EQUAL, false);
                          }
                          // For SITEID, a value of exactly "-1" (a non-VARCHAR column, since
                          // wildcards are not added) filters on a null site, while "0" or "null"
                          // adds no criterion and the scan moves on to the next select column.
                          if(columnAlias.equals("SITEID")) {
                              if(value.equals("-1")){
                                  crit = new Criteria(column, null, QueryConstants.EQUAL);
                              } else if(value.equals("0") || value.equals("null")) {
                                  continue;
                              }
                          }
                          // New criteria are ANDed onto any criteria already on the query, so
                          // search narrows the view's own filter rather than replacing it.
                          if (criteria != null) {
                              criteria = criteria.and(crit);
                          } else {
                              criteria = crit;
                          }
                          break;
                      }
                  }
              query.setCriteria(criteria);
              }
              // The escaped search values are saved back to state, so the next request starts from
              // the escaped form.
              viewCtx.updateStateParameter("SEARCH_COLUMN", searchColumns);
              viewCtx.updateStateParameter("SEARCH_VALUE", searchValues);
          }
      }


    @Override
    public void setSortColumn(SelectQuery query, ViewContext viewCtx) throws Exception{
        // After the configured sort is applied, WORKORDERID is appended as a last sort key when it
        // is selected but not already sorted, so rows tied on the user's sort keep a fixed order
        // between pages.
        super.setSortColumn(query, viewCtx);
        List<SortColumn> sortCol = query.getSortColumns();
        boolean woPresent =false;
        Column reqCol = null;
        for(int i=0; i<sortCol.size(); i++) {
            SortColumn scolumn = sortCol.get(i);
            if(scolumn.getColumnName().equals("WORKORDERID")){
                woPresent = true;
                break;
            }
        }
        if(!woPresent ) {
            List<Column> sColumns = query.getSelectColumns();
            for(int j=0; j<sColumns.size(); j++) {
                Column col = sColumns.get(j);
                if(col.getColumnName().equals("WORKORDERID")){
                    reqCol = col;
                    break;
                }
            }
            if(reqCol != null) {
                query.addSortColumn(new SortColumn(reqCol, true));
            }
        }
    }
    
    
 @Override
 public ViewData getViewData(SelectQuery query,ViewContext viewCtx, HashMap criteriaMap) throws Exception {
     
      ViewData viewData=null;
      // Order matters: range, then sort, then criteria are applied to the query before it is
      // wrapped in the custom-view request.
      setRange(query,viewCtx);
      setSortColumn(query, viewCtx);
      setCriteria(query, viewCtx);
      SDCustomViewRequest cvRequest = new SDCustomViewRequest(query);
      HttpServletRequest  request = viewCtx.getRequest();
      
      // Template values from the custom criteria map are attached as a service configuration so
      // the custom-view manager can fill query templates.
      if (criteriaMap != null) {
            SQTemplateValuesServiceConfiguration serConfig = new SQTemplateValuesServiceConfiguration(criteriaMap);
            cvRequest.putServiceConfiguration(serConfig);
        }
    
     boolean showCount= true;
     // Only views whose name starts with RequestsView consult the show-count setting; all other
     // views always count rows.
     if(viewCtx.getModel().getViewName().startsWith("RequestsView")){
         showCount=HdServiceDeskUtil.getInstance().getShowCountConfigForListView();
     }
     logger.fine("Inside getViewData and  showCount is "+showCount);
      // With counting off, the query is cached under WOLISTVIEW_COUNT_QUERY for later use and a
      // guessed TOTAL replaces the real row count.
      if(!showCount){
          HdServiceDeskUtil.getInstance().setToLocalCache("WOLISTVIEW_COUNT_QUERY", query,request);
          String fromIndexStr = (String) viewCtx.getStateParameter("_FI");
          String pageLengthStr = (String) viewCtx.getStateParameter("_PL");
          String pageNumberStr = (String) viewCtx.getStateParameter("_PN");
          int fromIndex=0;
          int pageLength=0;
          int totalCount=0;
              // The guessed total is one page past the current start: for _FI 50 and _PL 25, TOTAL
              // is 75, which presumably lets the pager offer a next page without counting.
              if(fromIndexStr != null && pageLengthStr != null)
              {
                  fromIndex=Integer.parseInt(fromIndexStr);
                  pageLength = Integer.parseInt(pageLengthStr);
                  totalCount=fromIndex+pageLength;            
                  cvRequest.set("TOTAL", new Long(totalCount));            
              }  
              else
              {
               // Without paging state, the total is the configured page length plus one, for
               // example 25 gives 26; a null page length also gives 26, and any failure here is
               // printed and leaves TOTAL unset.
               try{
                Row tableRow = viewCtx.getModel().getViewConfiguration().getFirstRow("ACTableViewConfig");
                Integer configuredPageLength=(Integer)tableRow.get("PAGELENGTH");
                if(configuredPageLength != null){
                    totalCount = configuredPageLength.intValue()+1;
                    cvRequest.set("TOTAL", new Long(totalCount));
                }else{
                    cvRequest.set("TOTAL", new Long(26));}
               }catch(Exception ex){ ex.printStackTrace(); }
              }
              // Marks the request so the rendering side knows the count was not computed.
              request.setAttribute("disableCount","true");
      }
      
      // When this configuration value is present, the request is routed to the manager from
      // getCVManagerForMDS with a single-entry DATASOURCE_LIST and returned at once, skipping the
      // key-column and transaction handling below.
      String dsname = (String) viewCtx.getModel().getViewConfiguration().getFirstValue("ACTableViewConfig",11);
      if (dsname != null) 
      {
            ArrayList dsList = new ArrayList();
            dsList.add(dsname);
            cvRequest.set("DATASOURCE_LIST", dsList);
            viewData = LookUpUtil.getCVManagerForMDS().getData(cvRequest);
            return viewData;
      }
      // On MSSQL the custom-view request is given the base table's primary-key column, the archive
      // one when ISARCHIVE is "true".
      if ("mssql".equalsIgnoreCase(ConnectionUtil.getActiveDBServer())){
          if(viewCtx.getStateParameter("ISARCHIVE") != null && "true".equals(viewCtx.getStateParameter("ISARCHIVE"))){
              cvRequest.setBaseTablePKColumn(getARCPkColumn());
          } else {
              cvRequest.setBaseTablePKColumn(getPkColumn());
          }
      
      }
      String forwardFrom  = (String)(viewCtx.getRequest().getAttribute("forwardedFrom"));
      String viewName = (String)(viewCtx.getRequest().getAttribute("viewName"));
      if(viewName == null){
          viewName = (String)viewCtx.getStateParameter("viewName"); 
      }
     
      // Advanced-search results and views whose names end with _MyView run inside a transaction
      // whose time limit is read from the ListViewPerformance stability configuration; other views
      // call the manager directly.
      if((forwardFrom != null && forwardFrom.equals("advancedsearch")) || (viewName != null && viewName.endsWith("_MyView")))
      {
          try
          {
              viewData = TransactionUtil.withTransaction(() -> {                        
                 return cvMgr.getData(cvRequest);                    
               },Integer.parseInt(StabilityGlobalConfigUtil.getInstance().getStabilityConfigValue("TransactionTime","ListViewPerformance")));
          }
          catch (Throwable ex)
          {
               logger.log(Level.SEVERE, null, ex);
               // Flags the failure in the request so the page can react to it.
               request.setAttribute("request_listview_transaction_failed", "Transaction timedout");
               DataObject cvConfigDO = cvRequest.getCustomViewConfiguration();
                if (cvConfigDO == null){
                    try{
                        cvConfigDO = DataAccessUtil.getInstance().constructDataObject();
                    }catch(Exception e){
                        throw new CustomViewException("Cannot construct DataObject", e);
                    }
                } 
               // The empty model keeps the query's column classes, SQL types and key indices, so
               // the table renders its headers with no rows.
               TableModelData modeldata = constructTableModelData(query);
                CVTableModelImpl tableModel= new CVTableModelImpl(modeldata,cvConfigDO, query);
                tableModel.setCustomViewRequest(cvRequest);
                tableModel.setCustomViewManager(cvMgr);
                DataObject cvDO = viewCtx.getModel().getViewConfiguration();
                if(cvDO != null){
                    // The view's empty-table message is replaced with the timeout message key so
                    // users see why the list is empty.
                    cvDO.set("ACTableViewConfig", "EMPTY_TABLE_MESSAGE", "req.listview.transaction.timedout");
                }
                viewCtx.getModel().setViewConfiguration(cvDO);
                viewData = new ViewData(cvConfigDO,tableModel);
                return viewData;
          }
      }
      else
      {
        viewData = cvMgr.getData(cvRequest);
      }
    return viewData;
  }
 
  /**
   * Returns the column aliases fetchAndCacheSelectQuery keeps: a fixed set of helper columns, then
   * visible configured columns, the configured sort column and any searched columns, with
   * duplicates allowed.
   */
  protected List getSelectedColumnList(DataObject columnDO, ViewContext viewCtx) throws DataAccessException, Exception{
        List<String> columnList = new ArrayList();
        columnList.add("IS_CATALOG_TEMPLATE");
        columnList.add("OWNERID");
        columnList.add("USER_ID");
        columnList.add("ISREAD");
        columnList.add("HASATTACHMENT");
        columnList.add("APPR_STATUSID");
        columnList.add("PRIORITYID");
        columnList.add("TemplateId");
        columnList.add("WOID");
        columnList.add("PRIORITYID");
        columnList.add("PriorityColor");
        columnList.add("LINKEDWORKORDERID");
        columnList.add("EDITING_STATUS");
        columnList.add("EDITORID");
        columnList.add("ISOVERDUE");
        columnList.add("IS_FR_OVERDUE");
        columnList.add("Category");
        columnList.add("RequestID");
        columnList.add("ISPARENT");
        columnList.add("UNREPLIEDCOUNT");
        columnList.add("ISVIPUSER");
        columnList.add("ONBEHALFOFVIP");
        columnList.add("ISFCR");
        columnList.add("CompletedTime");
        columnList.add("RespondedTime");
        columnList.add("DueBy");
        columnList.add("FR_DUETIME");
        columnList.add("CreatedDate");
        columnList.add("ResolvedTime");
        columnList.add("STATUSID");
        columnList.add("CATEGORYID");
        columnList.add("QUEUEID");
        columnList.add("IS_CANCEL_REQUESTED");
        columnList.add("ISPENDING");
        // With a null configuration only the fixed aliases and searched columns are kept.
        if(columnDO != null){
            Criteria visibleCriteria = new Criteria(Column.getColumn("ACTableColumns","VISIBLE"),true,QueryConstants.EQUAL);
            Iterator columnItr = columnDO.getRows("ACTableColumns",visibleCriteria);
            while(columnItr.hasNext()){
                Row columnsRow = (Row)columnItr.next();
                String columnAlias=(String)columnsRow.get("COLUMNALIAS");
                columnList.add(columnAlias);
            }
            Row tableViewConfig = columnDO.getRow("ACTableViewConfig");
            // A blank or whitespace-only sort column is ignored; a real one is kept so sorting on
            // a hidden column still finds it in the query.
            String sortColumn = (String)tableViewConfig.get("SORTCOLUMN");
            if(sortColumn != null && !sortColumn.trim().equals("")){
                columnList.add(sortColumn);
            }
        }
        // Searched columns are kept even if hidden, because setCriteria only filters on columns
        // present in the select list.
        String searchColumns = (String) viewCtx.getStateParameter("SEARCH_COLUMN");
        if(searchColumns != null){
            String[] columnNames = searchColumns.split(",");
            int colSize = columnNames.length;
            for (int count = 0; count < colSize; count++) {
                columnList.add(columnNames[count]);
            }
        }
        return columnList;
    }
  
  /*
   * Used for getting model data when the original query fails
   */
   private TableModelData constructTableModelData(SelectQuery query){
       // Maps each table alias to its primary-key column names, read from table metadata.
       HashMap<String, List<String>> tableAliasToPKCols = new HashMap();
       List tables = query.getTableList();
       int tablesCount = tables.size();
       for(int i=0;i<tablesCount;i++){
           Table table = (Table)tables.get(i);
           // Derived tables are skipped, and so are tables whose metadata lookup throws
           // MetaDataException.
           if (table instanceof DerivedTable) {
				continue;
			}
           String tableName = table.getTableName();
           String tableAlias = table.getTableAlias();
           TableDefinition tableDefinition = null;
            try {
                tableDefinition = MetaDataUtil.getTableDefinitionByName(tableName);
            } catch (MetaDataException mde) {
               continue;
            }
            PrimaryKeyDefinition pkDefinition = tableDefinition.getPrimaryKey();
            if (pkDefinition != null) {
                List keyColumnNamesList = pkDefinition.getColumnList();
                tableAliasToPKCols.put(tableAlias, keyColumnNamesList);
            }
       }
       
       List selectColumns = query.getSelectColumns();
        int selectColumnsSize = selectColumns.size();
        int[] columnTypes = new int[selectColumnsSize];
        String [] colTypes = new String[selectColumnsSize];
        Class[] columnClasses = new Class[selectColumnsSize];
        List keyColumnsList = new ArrayList();
        List keyColumnIndicesList = new ArrayList();
        String tableAlias = null;
        // For each select column, its SQL type, data type name and Java class are recorded by
        // position; columns whose table alias has no key entry keep their type data but are never
        // key columns.
        for (int i = 0; i < selectColumnsSize; i++) {
            Column selectColumn = (Column) selectColumns.get(i);
            logger.log(Level.FINER," selectColumn : {0}",selectColumn);
            tableAlias = selectColumn.getTableAlias();
            logger.log(Level.FINER," tableAlias : {0}",tableAlias);
            String columnName = selectColumn.getColumnName();
            logger.log(Level.FINER," columnName : {0}",columnName);
            columnTypes[i] = selectColumn.getType();
            colTypes[i] =selectColumn.getDataType();
            logger.log(Level.FINER," columnType : {0}",columnTypes[i]);
            columnClasses[i] = getClassForType(columnTypes[i]);
            logger.log(Level.FINER," columnClass : {0}",columnClasses[i]);

            List keyColumnNamesList = tableAliasToPKCols.get(tableAlias);
            if (keyColumnNamesList == null) {
                logger.log(Level.FINER," keyColumns not found for column : {0}. Ignoring to be functional column.",selectColumn);
                continue;
            }
            // A column is a key when its name is in its table's primary key; for example, if the
            // table aliased wo has key WORKORDERID and the select list is wo.WORKORDERID then
            // wo.TITLE, the key indices become {0}.
            if (keyColumnNamesList.contains(columnName)) {
                keyColumnsList.add(selectColumn);
                keyColumnIndicesList.add(new Integer(i));
            }
        }
        int numberOfKeyColumns = keyColumnsList.size();
        int[] keyColumnIndices = new int[numberOfKeyColumns];
        for (int i = 0; i < numberOfKeyColumns; i++) {
            keyColumnIndices[i] = ((Integer) keyColumnIndicesList.get(i)).intValue();
        }
        // The same empty Vector serves as both rows and keys, and start, end and total are zero,
        // giving a model with metadata but no data.
        Vector vec = new Vector();
        TableModelData modelData= new TableModelData(vec);
        modelData.setKeys(vec);
        modelData.setKeyColumnIndices(keyColumnIndices);
        modelData.setColumnClasses(columnClasses);
        modelData.setColumnSQLTypes(columnTypes);
        modelData.setColSQLTypes(colTypes);
        modelData.setStartIndex(0L);
        modelData.setTotal(0L);
        modelData.setEndIndex(0L);
        return modelData;
    }
    
   /**
    * Maps a java.sql.Types code to the Java class used for the column; VARCHAR and every type not
    * listed map to String.
    */
   private Class getClassForType(int type) {
        switch (type) {
            case Types.DECIMAL:
                return BigDecimal.class;
            case Types.FLOAT:
                return Float.class;
            case Types.DOUBLE:
                return Double.class;
            case Types.BIGINT:
                return Long.class;
            case Types.INTEGER:
                return Integer.class;
            case Types.BOOLEAN:
                return Boolean.class;
            case Types.VARCHAR:
                return String.class;
            default:
                return String.class;
        }
    }
}
