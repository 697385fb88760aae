package com.taobao.tao.flexbox.layoutmanager.filter;

/**
 * Trimming of the texts the layouts show.
 */
public class StringUtils {

    /**
     * The text without any white space.
     */
    public static String trimAll(String text) {
        return text.replaceAll("\\s", "");
    }

    /**
     * The text without white space at its two ends.
     */
    public static String trim(String text) {
        return text.trim();
    }
}
