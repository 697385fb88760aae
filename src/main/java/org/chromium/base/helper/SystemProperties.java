/*
 * Reads Android system properties through android.os.SystemProperties.get(String, String), found
 * by reflection and cached in a static field. getInt and getBoolean both call get with an empty
 * default, so an empty result means unset or unreadable, and they then fall back to their own
 * default.
 */
package org.chromium.base.helper;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (debug switches) through android.os.SystemProperties; the
 * default comes back when the property is unset or cannot be read.
 */
public class SystemProperties {
    private static Method sGet;

    private SystemProperties() {
    }

    public static String get(String key, String def) {
        try {
            if (sGet == null) {
                // Looked up once and then reused; if the lookup throws, sGet stays null and the
                // next call tries again.
                sGet = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            String value = (String) sGet.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        String value = get(key, "");
        if (value.isEmpty()) return def;
        try {
            // Whitespace is trimmed first, so " 8 " gives 8, while "8x" throws and gives def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "");
        if (value.isEmpty()) return def;
        // Only these exact lowercase spellings match; "TRUE" or "Yes" fit neither list and give
        // def.
        if ("1".equals(value) || "y".equals(value) || "yes".equals(value) || "true".equals(value) || "on".equals(value)) {
            return true;
        }
        if ("0".equals(value) || "n".equals(value) || "no".equals(value) || "false".equals(value) || "off".equals(value)) {
            return false;
        }
        return def;
    }
}
