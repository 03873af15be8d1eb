/* Stand-in for the persistence framework's comparator codes (3 is NOT LIKE and 8 is IN, written as literals by callers). */
package com.adventnet.ds.query;

public class QueryConstants {
    public static final int EQUAL = 0;
    public static final int NOT_EQUAL = 1;
    public static final int LIKE = 2;
    public static final int NOT_IN = 9;
}
