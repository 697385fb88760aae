/*
 * Null-tolerant text helpers for the kit: isEmpty is written out here, and every other method
 * forwards directly to android.text.TextUtils.
 */
package com.taobao.message.kit.util;

public class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        // Both null and "" are empty, but whitespace-only text such as " " is not.
        return str == null || str.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }

    public static boolean isDigitsOnly(CharSequence str) {
        return android.text.TextUtils.isDigitsOnly(str);
    }

    public static String join(CharSequence delimiter, Iterable tokens) {
        return android.text.TextUtils.join(delimiter, tokens);
    }

    public static String join(CharSequence delimiter, Object[] tokens) {
        return android.text.TextUtils.join(delimiter, tokens);
    }
}
