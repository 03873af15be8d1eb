/*
 * Stand-in for the custom-view framework's manager: runs the request's query on the program's database (the one data
 * source that this stand-in has) and gives the page of rows, with the total that the request sets or a count.
 */
package com.adventnet.customview;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.model.table.CVTableModelImpl;
import com.adventnet.model.table.TableModelData;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CustomViewManagerImpl implements CustomViewManager {
    @Override
    public ViewData getData(SDCustomViewRequest request) throws Exception {
        SelectQuery query = request.getQuery();
        Column key = request.getBaseTablePKColumn();
        // The base table's key orders the rows last, so that pages never share a row.
        if (key != null && query.getSortColumns().stream().noneMatch(sort -> sort.getColumnName().equals(key.getColumnName()))) {
            query.addSortColumn(new SortColumn(key, true));
        }
        List<Object> params = new ArrayList<>();
        String sql = query.toSQL(params);
        boolean paged = query.getNumberOfRows() > 0;
        long start = paged ? Math.max(query.getStartIndex(), 1) : 1;
        Vector rows = new Vector(DataAccessUtil.getInstance().execute(sql, params.toArray()));
        Long total = (Long) request.get("TOTAL");
        if (total == null && paged) {
            SelectQuery all = (SelectQuery) query.clone();
            all.setRange(0, 0);
            List<Object> countParams = new ArrayList<>();
            String count = "SELECT COUNT(*) FROM (" + all.toSQL(countParams) + ") c";
            total = (Long) DataAccessUtil.getInstance().execute(count, countParams.toArray()).get(0)[0];
        }
        TableModelData data = new TableModelData(rows);
        data.setStartIndex(start);
        data.setEndIndex(start + rows.size() - 1);
        data.setTotal(total == null ? rows.size() : total);
        CVTableModelImpl model = new CVTableModelImpl(data, request.getCustomViewConfiguration(), query);
        model.setCustomViewRequest(request);
        model.setCustomViewManager(this);
        return new ViewData(request.getCustomViewConfiguration(), model);
    }
}
