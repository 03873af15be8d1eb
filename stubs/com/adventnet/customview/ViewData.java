/* Stand-in for the custom-view framework's ViewData: the table model of a view's rows (the configuration it is given is not kept). */
package com.adventnet.customview;

import com.adventnet.model.table.CVTableModelImpl;
import com.adventnet.persistence.DataObject;

public class ViewData {
    private final CVTableModelImpl model;

    public ViewData(DataObject viewConfiguration, CVTableModelImpl model) {
        this.model = model;
    }

    public CVTableModelImpl getModel() {
        return model;
    }
}
