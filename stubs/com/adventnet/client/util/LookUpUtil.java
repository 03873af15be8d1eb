/* Stand-in for the list-view framework's LookUpUtil: finds the custom-view managers. */
package com.adventnet.client.util;

import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewManagerImpl;

public class LookUpUtil {
    /** The manager for views read from named data sources; this stand-in has one, the program's database. */
    public static CustomViewManager getCVManagerForMDS() {
        return new CustomViewManagerImpl();
    }
}
