/*
 * Stand-in for the list-view framework's TableViewModel: the table that a view shows, its configured visible columns
 * over the model's rows, written as an HTML page or, for an export, as CSV.
 */
package com.adventnet.client.components.table.web;

import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.model.table.CVTableModelImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.servicedesk.security.XSSEncoder;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletResponse;

public class TableViewModel {
    private final CVTableModelImpl model;
    private final boolean export;
    private final ViewContext viewCtx;
    private final TableTransformerContext transformerContext = new TableTransformerContext();
    private final List<Integer> columnIndices = new ArrayList<>();
    private final List<String> headers = new ArrayList<>();

    public TableViewModel(ExportTableModel model, ViewContext viewCtx) {
        this(model.getModel(), true, viewCtx);
    }

    public TableViewModel(CVTableModelImpl model, ViewContext viewCtx) {
        this(model, false, viewCtx);
    }

    private TableViewModel(CVTableModelImpl model, boolean export, ViewContext viewCtx) {
        this.model = model;
        this.export = export;
        this.viewCtx = viewCtx;
    }

    /** Adds the view's ACTableColumns rows, in COLUMNINDEX order, to its configuration unless it has them. */
    public static void updateTableWithColumns(DataObject viewConfiguration) throws Exception {
        if (viewConfiguration.containsTable("ACTableColumns")) {
            return;
        }
        SelectQuery query = new SelectQueryImpl(Table.getTable("ACTableColumns"));
        query.addSelectColumn(Column.getColumn("ACTableColumns", "*"));
        query.setCriteria(new Criteria(Column.getColumn("ACTableColumns", "VIEWNAME"),
                viewConfiguration.getFirstValue("ACTableViewConfig", "NAME"), QueryConstants.EQUAL));
        query.addSortColumn(new SortColumn(Column.getColumn("ACTableColumns", "COLUMNINDEX"), true));
        for (Iterator it = DataAccessUtil.getInstance().get(query).getRows("ACTableColumns"); it.hasNext();) {
            viewConfiguration.addRow((Row) it.next());
        }
    }

    /** Picks the visible columns of the configuration that the model has, in their order. */
    public void init() throws Exception {
        Criteria visible = new Criteria(Column.getColumn("ACTableColumns", "VISIBLE"), true, QueryConstants.EQUAL);
        for (Iterator it = viewCtx.getModel().getViewConfiguration().getRows("ACTableColumns", visible); it.hasNext();) {
            Row column = (Row) it.next();
            int index = model.findColumn((String) column.get("COLUMNALIAS"));
            if (index >= 0) {
                columnIndices.add(index);
                headers.add((String) column.get("DISPLAYNAME"));
            }
        }
    }

    public TableTransformerContext getTableTransformerContext() {
        return transformerContext;
    }

    /** Writes the table as an HTML page under that title, or as CSV for an export. */
    public void render(HttpServletResponse response, String title) throws Exception {
        Row config = viewCtx.getModel().getViewConfiguration().getFirstRow("ACTableViewConfig");
        response.setContentType(export ? "text/csv;charset=UTF-8" : "text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        if (export) {
            response.setHeader("Content-Disposition", "attachment; filename=\"" + config.get("EXPORTFILENAME") + "\"");
            out.println(line(headers, "th"));
            for (int row = 0; row < model.getRowCount(); row++) {
                out.println(line(cells(row), "td"));
            }
            return;
        }
        out.println("<!DOCTYPE html><html><head><title>" + html(title) + "</title></head><body>");
        out.println("<h1>" + html(config.get("DISPLAYNAME")) + "</h1><p>" + html(config.get("DESCRIPTION")) + "</p>");
        long start = model.getStartIndex();
        long end = start + model.getRowCount() - 1;
        if (model.getRowCount() == 0) {
            out.println("<p>" + html(transformerContext.getMessage((String) config.get("EMPTY_TABLE_MESSAGE"))) + "</p>");
        } else {
            boolean counted = viewCtx.getRequest().getAttribute("disableCount") == null;
            out.println("<p>" + start + " - " + end + (counted ? " of " + model.getTotal() : "") + "</p><table border=\"1\">" + line(headers, "th"));
            for (int row = 0; row < model.getRowCount(); row++) {
                out.println(line(cells(row), "td"));
            }
            out.println("</table>");
        }
        if (Boolean.TRUE.equals(config.get("SHOWNAVIGATION"))) {
            int pageLength = Integer.parseInt((String) viewCtx.getStateParameter("_PL"));
            out.println(start > 1 ? "<a href=\"?_FI=" + Math.max(1, start - pageLength) + "\">Previous</a>" : "");
            out.println(model.getRowCount() == pageLength && end < model.getTotal() ? "<a href=\"?_FI=" + (end + 1) + "\">Next</a>" : "");
        }
        out.println(Boolean.TRUE.equals(config.get("SHOWEXPORT")) ? "<a href=\"?export=csv\">Export as CSV</a>" : "");
        out.println("</body></html>");
    }

    private List<String> cells(int row) {
        return columnIndices.stream().map(column -> model.getValueAt(row, column)).map(v -> v == null ? "" : v.toString()).collect(Collectors.toList());
    }

    /** A row of cells in that tag, or a CSV line for an export (a cell with a comma, quote or line break quoted). */
    private String line(List<String> cells, String tag) {
        if (export) {
            return cells.stream().map(c -> c.matches("(?s).*[,\"\\r\\n].*") ? '"' + c.replace("\"", "\"\"") + '"' : c).collect(Collectors.joining(","));
        }
        return "<tr>" + cells.stream().map(c -> "<" + tag + ">" + html(c) + "</" + tag + ">").collect(Collectors.joining()) + "</tr>";
    }

    private static String html(Object text) {
        return text == null ? "" : XSSEncoder.getInstance().encodeHTML(text.toString());
    }
}
