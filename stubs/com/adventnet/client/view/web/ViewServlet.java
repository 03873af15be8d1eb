/*
 * Stand-in for the list-view framework's servlet, with the host's part: renders the view that the path names
 * (/RequestsView.cc is RequestsView) through the controller that the servlet's init parameter of that name gives.
 */
package com.adventnet.client.view.web;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.calvodex.servicedesk.common.listview.SDTableRetrieverAction;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ViewServlet extends HttpServlet {
    private static final int HTML = 4;
    private static final int EXPORT = 5;
    /** Request parameters that the framework keeps in the view state; an empty one removes its value. */
    private static final List<String> STATE_PARAMETERS = List.of("_FI", "_PL", "_SB", "_SO", "SEARCH_COLUMN", "SEARCH_VALUE");
    /** What the host's search and queue pages hand to the view as request attributes; a direct request gives them as parameters. */
    private static final List<String> HANDED_OVER = List.of("forwardedFrom", "searchsubModule", "viewQueueRequests");

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getServletPath();
        String viewName = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        String controllerName = getInitParameter(viewName);
        if (controllerName == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, viewName);
            return;
        }
        try {
            DataObject configuration = DataAccessUtil.getInstance().get("ACTableViewConfig",
                    new Criteria(Column.getColumn("ACTableViewConfig", "NAME"), viewName, QueryConstants.EQUAL));
            for (String name : HANDED_OVER) {
                if (request.getAttribute(name) == null && request.getParameter(name) != null) {
                    request.setAttribute(name, request.getParameter(name));
                }
            }
            ViewContext viewCtx = new ViewContext(request, new ViewModel(viewName, configuration), getState(request, viewName),
                    request.getParameter("export") == null ? HTML : EXPORT);
            SDTableRetrieverAction controller = (SDTableRetrieverAction) Class.forName(controllerName).getDeclaredConstructor().newInstance();
            controller.updateViewModel(viewCtx);
            String title = (String) controller.getClass().getMethod("getTitle", ViewContext.class).invoke(controller, viewCtx);
            viewCtx.getViewModel().render(response, title);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /** The view's state in the session; a request that names a view or a search starts it afresh, an emptied search box ends the search. */
    private Map<String, Object> getState(HttpServletRequest request, String viewName) {
        HttpSession session = request.getSession();
        String key = "viewstate." + viewName;
        Map<String, Object> state = (Map<String, Object>) session.getAttribute(key);
        if (state == null || request.getParameter("viewName") != null || request.getAttribute("forwardedFrom") != null) {
            state = new HashMap<>();
            session.setAttribute(key, state);
        }
        for (String name : STATE_PARAMETERS) {
            String value = request.getParameter(name);
            if (value != null && value.isEmpty()) {
                state.remove(name);
            } else if (value != null) {
                state.put(name, value);
            }
        }
        if ("".equals(request.getParameter("SEARCH_VALUE"))) {
            state.remove("SEARCH_COLUMN");
        }
        return state;
    }
}
