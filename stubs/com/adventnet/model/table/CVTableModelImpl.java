/* Stand-in for the table-model framework's CVTableModelImpl: a custom view's page of rows as a table model whose columns are the query's select columns; it keeps neither the configuration, the request nor the manager it is given. */
package com.adventnet.model.table;

import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.SDCustomViewRequest;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import java.util.List;
import javax.swing.table.AbstractTableModel;

public class CVTableModelImpl extends AbstractTableModel {
    private final TableModelData data;
    private final List<Column> columns;

    public CVTableModelImpl(TableModelData data, DataObject viewConfiguration, SelectQuery query) {
        this.data = data;
        this.columns = query.getSelectColumns();
    }

    public void setCustomViewRequest(SDCustomViewRequest request) {
    }

    public void setCustomViewManager(CustomViewManager manager) {
    }

    @Override
    public int getRowCount() {
        return data.getRows().size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    /** The column's alias, or its name when it has none. */
    @Override
    public String getColumnName(int column) {
        Column col = columns.get(column);
        return col.getColumnAlias() == null ? col.getColumnName() : col.getColumnAlias();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return ((Object[]) data.getRows().get(row))[column];
    }

    /** Where the page starts among all the rows, counted from 1. */
    public long getStartIndex() {
        return data.getStartIndex();
    }

    public long getTotal() {
        return data.getTotal();
    }
}
