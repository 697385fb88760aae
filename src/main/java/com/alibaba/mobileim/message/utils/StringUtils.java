package com.alibaba.mobileim.message.utils;

import java.io.UnsupportedEncodingException;

/**
 * String checks of the message parsers.
 */
public class StringUtils {

    /** True for null, "" and text of only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The bytes decoded in the charset; "" when they are null or the charset is unknown. */
    public static String newStringByBytes(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return "";
        }
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
