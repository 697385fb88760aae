// Stand-in for the UTDID SDK's string checks.
package com.ta.utdid2.android.utils;

/**
 * String checks.
 */
public class StringUtils {

    /** null or "" */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
