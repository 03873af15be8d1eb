/* Stand-in for the list-view framework's view model: a view's name and its configuration rows; compiled data is not kept. */
package com.adventnet.client.view.web;

import com.adventnet.persistence.DataObject;

public class ViewModel {
    private final String viewName;
    private DataObject viewConfiguration;

    ViewModel(String viewName, DataObject viewConfiguration) {
        this.viewName = viewName;
        this.viewConfiguration = viewConfiguration;
    }

    public void addCompiledData(String key, Object value) {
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
