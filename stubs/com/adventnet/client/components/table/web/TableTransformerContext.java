/* Stand-in for the list-view framework's TableTransformerContext: the request a table's cells and messages are shown for. */
package com.adventnet.client.components.table.web;

import com.adventnet.servicedesk.utils.SDResourceBundle;
import javax.servlet.http.HttpServletRequest;

public class TableTransformerContext {
    private HttpServletRequest request;

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    /** The message of that key in the request's language; no key gives no text. */
    String getMessage(String key) {
        return key == null ? "" : new SDResourceBundle(request).getString(key);
    }
}
