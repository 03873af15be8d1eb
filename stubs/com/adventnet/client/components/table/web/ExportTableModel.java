/* Stand-in for the list-view framework's ExportTableModel: every row of a view, unpaged, for an export. */
package com.adventnet.client.components.table.web;

import com.adventnet.model.table.CVTableModelImpl;

public class ExportTableModel {
    private final CVTableModelImpl model;

    public ExportTableModel(CVTableModelImpl model) {
        this.model = model;
    }

    CVTableModelImpl getModel() {
        return model;
    }
}
