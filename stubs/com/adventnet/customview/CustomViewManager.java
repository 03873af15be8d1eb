/* Stand-in for the custom-view framework's manager: gives the data of a custom view request. */
package com.adventnet.customview;

public interface CustomViewManager {
    ViewData getData(SDCustomViewRequest request) throws Exception;
}
