/* Stand-in for the custom-view framework's ViewData: a view's configuration and the table model of its rows. */
package com.adventnet.customview;

import com.adventnet.model.table.CVTableModelImpl;
import com.adventnet.persistence.DataObject;

public class ViewData {
    private final DataObject viewConfiguration;
    private final CVTableModelImpl model;

    public ViewData(DataObject viewConfiguration, CVTableModelImpl model) {
        this.viewConfiguration = viewConfiguration;
        this.model = model;
    }

    public CVTableModelImpl getModel() {
        return model;
    }
}
