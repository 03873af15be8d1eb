/* Stand-in for the list-view framework's ViewContext: one request of a view, with the view's model and its state kept in the session. */
package com.adventnet.client.view.web;

import com.adventnet.client.components.table.web.TableViewModel;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

public class ViewContext {
    private final HttpServletRequest request;
    private final ViewModel model;
    private final Map<String, Object> state;
    private final int renderType;
    private TableViewModel viewModel;

    ViewContext(HttpServletRequest request, ViewModel model, Map<String, Object> state, int renderType) {
        this.request = request;
        this.model = model;
        this.state = state;
        this.renderType = renderType;
    }

    public ViewModel getModel() {
        return model;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public Object getStateParameter(String name) {
        return state.get(name);
    }

    /** Keeps the value in the view state; null removes it. */
    public void setStateParameter(String name, Object value) {
        if (value == null) {
            state.remove(name);
        } else {
            state.put(name, value);
        }
    }

    public void updateStateParameter(String name, String value) {
        setStateParameter(name, value);
    }

    /** 4 for the HTML page; any other type is an export. */
    public int getRenderType() {
        return renderType;
    }

    public void setViewModel(TableViewModel viewModel) {
        this.viewModel = viewModel;
    }

    TableViewModel getViewModel() {
        return viewModel;
    }
}
