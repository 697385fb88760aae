/*
 * Converts loosely typed expression values: strings to numbers with a 0 fallback, numbers compared
 * across boxed types, and any value to a truthiness flag.
 */
package com.taobao.android.dinamicx.expression;

import android.text.TextUtils;

/**
 * Number conversions shared by the expression functions.
 */
public class DXNumberUtil {

    public static boolean isDoubleNumber(Object obj) {
        return obj instanceof Double || obj instanceof Float;
    }

    public static boolean isDoubleString(String s) {
        return s != null && (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0);
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Tries an exact long first, then falls back to the double parse truncated toward zero: "42"
     * gives 42, "3.9" gives 3, "1e3" gives 1000, and null or "x" give 0.
     */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return (long) parseDouble(s);
        }
    }

    public static int parseInt(String s) {
        // Keeps only the low 32 bits of the long, so "4294967297" becomes 1.
        return (int) parseLong(s);
    }

    public static boolean numberEquals(Number left, Number right) {
        // A Double or Float on either side forces a double compare, so Integer 1 equals Double
        // 1.0; otherwise Integer 3 equals Long 3 by long value.
        if (isDoubleNumber(left) || isDoubleNumber(right)) {
            return left.doubleValue() == right.doubleValue();
        }
        return left.longValue() == right.longValue();
    }

    /**
     * null, false, 0 and "", "false", "0" are false; everything else is true.
     */
    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String s = (String) value;
            return !(TextUtils.isEmpty(s) || "false".equalsIgnoreCase(s) || "0".equals(s));
        }
        return true;
    }
}
