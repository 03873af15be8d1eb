/* Stand-in for the list-view framework's view model: a view's name, its configuration rows and the data compiled for it. */
package com.adventnet.client.view.web;

import com.adventnet.persistence.DataObject;
import java.util.HashMap;
import java.util.Map;

public class ViewModel {
    private final String viewName;
    private final Map<String, Object> compiledData = new HashMap<>();
    private DataObject viewConfiguration;

    ViewModel(String viewName, DataObject viewConfiguration) {
        this.viewName = viewName;
        this.viewConfiguration = viewConfiguration;
    }

    public void addCompiledData(String key, Object value) {
        compiledData.put(key, value);
    }

    /** The view's ACTableViewConfig row, and its ACTableColumns rows once TableViewModel.updateTableWithColumns added them. */
    public DataObject getViewConfiguration() {
        return viewConfiguration;
    }

    public void setViewConfiguration(DataObject viewConfiguration) {
        this.viewConfiguration = viewConfiguration;
    }

    public String getViewName() {
        return viewName;
    }
}
