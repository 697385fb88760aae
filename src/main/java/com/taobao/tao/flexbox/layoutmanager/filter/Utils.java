package com.taobao.tao.flexbox.layoutmanager.filter;

/**
 * Value comparisons of the layout expressions.
 */
public class Utils {
    /**
     * Equal values: numbers by value (1 equals 1.0), anything else by equals, a number and its text
     * alike ("1" equals 1).
     */
    public static boolean isEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Number || b instanceof Number) {
            Double x = toDouble(a);
            Double y = toDouble(b);
            return x != null && x.equals(y);
        }
        return a.equals(b) || a.toString().equals(b.toString());
    }

    /**
     * Whether the value stands for the expected one: equal, or its text ("true" for Boolean.TRUE).
     */
    public static boolean equalsValue(Object expected, Object value) {
        if (expected == null || value == null) {
            return expected == value;
        }
        return expected.equals(value) || expected.toString().equals(value.toString());
    }

    private static Double toDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.valueOf(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
