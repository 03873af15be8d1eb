/*
 * Stand-in for the licence server. It always refuses: the licence it reports allows no technician (NoOfUsers is 0).
 * No setting, start or test changes that.
 */
package com.calvodex.licensing;

import java.util.concurrent.ConcurrentHashMap;

public class LicenseManager {
    public static ConcurrentHashMap getLicenseProperties() {
        ConcurrentHashMap properties = new ConcurrentHashMap();
        properties.put("NoOfUsers", "0");
        return properties;
    }
}
