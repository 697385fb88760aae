package com.taobao.taopai.util;

/**
 * Number parsing helpers.
 */
public class NumberUtil {

    /**
     * The value of text, or defaultValue when text is null or not a number.
     */
    public static float parseFloat(String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value of text, or defaultValue when text is null or not a whole number.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * True for a finite value with no fractional part.
     */
    public static boolean isInteger(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value) && value == (float) Math.floor(value);
    }
}
