/*
 * Null-or-empty checks only: a string made only of spaces counts as not empty.
 */
package com.taobao.daldafen.hint.utils;

/**
 * 字符串判空
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
