/* Stand-in for the custom-view framework's request: the query of a view and named properties (TOTAL, DATASOURCE_LIST); service configurations are not kept. */
package com.adventnet.customview;

import com.adventnet.customview.service.SQTemplateValuesServiceConfiguration;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import java.util.HashMap;
import java.util.Map;

public class SDCustomViewRequest {
    private final SelectQuery query;
    private final Map<String, Object> properties = new HashMap<>();
    private Column baseTablePKColumn;

    public SDCustomViewRequest(SelectQuery query) {
        this.query = query;
    }

    public void putServiceConfiguration(SQTemplateValuesServiceConfiguration configuration) {
    }

    public void set(String key, Object value) {
        properties.put(key, value);
    }

    Object get(String key) {
        return properties.get(key);
    }

    SelectQuery getQuery() {
        return query;
    }

    public void setBaseTablePKColumn(Column column) {
        baseTablePKColumn = column;
    }

    Column getBaseTablePKColumn() {
        return baseTablePKColumn;
    }

    /** A request made from a query carries no stored custom view configuration. */
    public DataObject getCustomViewConfiguration() {
        return null;
    }
}
