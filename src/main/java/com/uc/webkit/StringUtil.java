/*
 * Null-safe emptiness check for strings within the webkit package.
 */
package com.uc.webkit;

final class StringUtil {
    private StringUtil() {
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
