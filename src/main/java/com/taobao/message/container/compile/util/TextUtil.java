/*
 * True only for null or zero-length strings; spaces count as content.
 */
package com.taobao.message.container.compile.util;

public class TextUtil {

    public static boolean isEmpty(String s) {
        return (s == null || "".equals(s));
    }
}
