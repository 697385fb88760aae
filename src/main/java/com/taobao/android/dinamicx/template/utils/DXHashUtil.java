package com.taobao.android.dinamicx.template.utils;

/**
 * Turns the names that templates use (widgets, attributes, events, expression functions) into
 * the long keys that the engine registers them under. A name written as "k" followed by a number
 * (e.g. "k-6960729963668600378") stands for that key itself.
 */
public class DXHashUtil {

    public static long a(String name) {
        if (name == null) {
            return 0;
        }
        if (name.length() > 1 && name.charAt(0) == 'k') {
            try {
                return Long.parseLong(name.substring(1));
            } catch (NumberFormatException ignored) {
            }
        }
        long h = 1125899906842597L;
        for (int i = 0; i < name.length(); i++) {
            h = 31 * h + name.charAt(i);
        }
        return h;
    }
}
