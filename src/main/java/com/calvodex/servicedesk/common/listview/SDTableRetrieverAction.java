/*
 * Supplies the paging, sorting and export steps that list views share, while subclasses build the
 * SelectQuery and its criteria. The state parameters _FI and _PL fix the page and _SB and _SO the
 * sort, each falling back to the view configuration's ACTableViewConfig row. setRange and
 * setStateParameters read the same range, so the state keeps the page that was queried.
 * initializeReferences must run before getViewExportModel, which uses cvMgr.
 */
package com.calvodex.servicedesk.common.listview;

import com.adventnet.client.components.table.web.ExportTableModel;
import com.adventnet.client.components.table.web.TableViewModel;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewManagerImpl;
import com.adventnet.customview.SDCustomViewRequest;
import com.adventnet.customview.ViewData;
import com.adventnet.customview.service.SQTemplateValuesServiceConfiguration;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the list-view controllers: a page of a view's rows through the custom-view manager, in the range and sort
 * that the view state (_FI, _PL, _SB, _SO) or else the view's configuration asks for. The subclass builds the query,
 * its criteria and the view data.
 */
public abstract class SDTableRetrieverAction {
	/**
	 * The page length when neither the state nor the configuration gives one.
	 */
	private static final int DEFAULT_PAGE_LENGTH = 25;
	/**
	 * Created lazily by initializeReferences, and null before it runs.
	 */
	protected CustomViewManager cvMgr;

	public abstract SelectQuery fetchAndCacheSelectQuery(ViewContext viewCtx) throws Exception;

	public abstract void updateViewModel(ViewContext viewCtx) throws Exception;

	public abstract void setCriteria(SelectQuery query, ViewContext viewCtx);

	public abstract ViewData getViewData(SelectQuery query, ViewContext viewCtx, HashMap criteriaMap) throws Exception;

	/** Sorts on the select column whose alias is _SB (else SORTCOLUMN), descending when _SO (else SORTORDER) is D. */
	public void setSortColumn(SelectQuery query, ViewContext viewCtx) throws Exception {
		Row config = viewCtx.getModel().getViewConfiguration().getFirstRow("ACTableViewConfig");
		// A state value wins over the configuration, so a sort chosen in the view overrides its
		// default.
		Object sortBy = viewCtx.getStateParameter("_SB") != null ? viewCtx.getStateParameter("_SB") : config.get("SORTCOLUMN");
		Object order = viewCtx.getStateParameter("_SO") != null ? viewCtx.getStateParameter("_SO") : config.get("SORTORDER");
		for (Column column : query.getSelectColumns()) {
			// Matches on the alias; when no column carries it, for example when no sort is set,
			// the query stays unsorted.
			if (column.getColumnAlias() != null && column.getColumnAlias().equals(sortBy)) {
				// The flag is true for any order but D, including a null order, so anything other
				// than D sorts ascending.
				query.addSortColumn(new SortColumn(column, !"D".equals(order)));
				// Stops at the first match, so only one sort column is ever added.
				return;
			}
		}
	}

	protected void initializeReferences() {
		if (cvMgr == null) {
			cvMgr = new CustomViewManagerImpl();
		}
	}

	/** Values for template variables in the view's query; the request views' queries have none. */
	protected HashMap getCustomCriteria(DataObject viewConfiguration, HttpServletRequest request) {
		return null;
	}

	/** Every row of the view, sorted and searched as the page is, without paging. */
	protected ExportTableModel getViewExportModel(SelectQuery query, ViewContext viewCtx, HashMap criteriaMap) throws Exception {
		setSortColumn(query, viewCtx);
		setCriteria(query, viewCtx);
		SDCustomViewRequest request = new SDCustomViewRequest(query);
		// Template values go in only when the subclass supplied some; the default
		// getCustomCriteria gives null, so nothing is added.
		if (criteriaMap != null) {
			request.putServiceConfiguration(new SQTemplateValuesServiceConfiguration(criteriaMap));
		}
		return new ExportTableModel(cvMgr.getData(request).getModel());
	}

	/** Keeps the range of the page shown in the view state, so that the view's later requests stay on it. */
	protected void setStateParameters(ViewContext viewCtx, TableViewModel viewModel) throws Exception {
		int[] range = getRange(viewCtx);
		// Stored as text because getRange casts these state parameters back to String.
		viewCtx.setStateParameter("_FI", String.valueOf(range[0]));
		viewCtx.setStateParameter("_PL", String.valueOf(range[1]));
	}

	/** Nothing of the request views needs updating once their model is set. */
	protected void updateDCAIfNecessary(ViewContext viewCtx) {
	}

	protected void setRange(SelectQuery query, ViewContext viewCtx) throws Exception {
		int[] range = getRange(viewCtx);
		query.setRange(range[0], range[1]);
	}

	/** The first row (from 1) and page length: _FI and _PL of the state, else 1 and PAGELENGTH (25 when unset). */
	private int[] getRange(ViewContext viewCtx) throws Exception {
		String from = (String) viewCtx.getStateParameter("_FI");
		String length = (String) viewCtx.getStateParameter("_PL");
		Integer configured = (Integer) viewCtx.getModel().getViewConfiguration().getFirstValue("ACTableViewConfig", "PAGELENGTH");
		// With no _PL, a PAGELENGTH of 50 gives 50 and no PAGELENGTH gives 25; a _PL that is not
		// numeric throws NumberFormatException.
		int pageLength = length != null ? Integer.parseInt(length) : configured != null ? configured : DEFAULT_PAGE_LENGTH;
		// A missing _FI starts at row 1; _FI 26 with length 25, for example, asks for rows 26 to
		// 50.
		return new int[]{from == null ? 1 : Integer.parseInt(from), pageLength};
	}
}
