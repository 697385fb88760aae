/*
 * Typed readers over loosely typed maps. Each getter accepts a null map or key, converts the value
 * when its type allows, and otherwise falls back to the default. The Bundle forms look in the
 * first bundle, then the second. getMapForJson flattens a top-level JSON object into string
 * values.
 */
package com.taobao.message.kit.util;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 从 Map（或两个 Bundle）里按类型取值，取不到或类型不符时给默认值。
 */
public class ValueUtil {

    public static String getString(Map<String, ?> map, String key) {
        return getString(map, key, null);
    }

    public static String getString(Map<String, ?> map, String key, String defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        // Any non-null value is turned into text, so 12 gives "12" and a nested map gives its
        // toString().
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInteger(Map<String, ?> map, String key) {
        return getInteger(map, key, 0);
    }

    public static int getInteger(Map<String, ?> map, String key, int defaultValue) {
        return getInteger(map == null || key == null ? null : map.get(key), defaultValue);
    }

    /**
     * A number, or a string holding one, as an int; defaultValue for anything else.
     */
    public static int getInteger(Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue() truncates and can wrap: 3.9 gives 3, and a Long above Integer.MAX_VALUE
            // wraps around to another int.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Only plain decimal integers parse: "42" gives 42, but " 42" or "4.2" give the
                // default.
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static long getLong(Map<String, ?> map, String key) {
        return getLong(map, key, 0L);
    }

    public static long getLong(Map<String, ?> map, String key, long defaultValue) {
        Object value = map == null || key == null ? null : map.get(key);
        if (value instanceof Number) {
            // The same conversion as getInteger, but to long; a Double 2.5 gives 2.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Map<String, ?> map, String key) {
        return getBoolean(map, key, false);
    }

    public static boolean getBoolean(Map<String, ?> map, String key, boolean defaultValue) {
        Object value = map == null || key == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Only "true" (in any case) or "1" read as true; any other string, "yes" included,
            // reads false rather than giving the default.
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        if (value instanceof Number) {
            // Numbers are compared after intValue(), so 0.5 becomes 0 and reads false.
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }

    public static Map getMap(Map<String, ?> map, String key) {
        Object value = map == null || key == null ? null : map.get(key);
        // The cast is unchecked, so the returned map's keys and values may be of any type.
        return value instanceof Map ? (Map) value : null;
    }

    public static <V> void putValue(Map<String, V> map, String key, V value) {
        // A null map or key makes this do nothing, but a null value is still put.
        if (map != null && key != null) {
            map.put(key, value);
        }
    }

    public static Map<String, String> getMapForJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> result = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text, so a nested object or array comes out as
                // its JSON text.
                result.put(key, object.optString(key));
            }
            return result;
        } catch (Exception e) {
            // Malformed JSON, or text that is not a JSON object, gives null just as empty input
            // does; an empty object gives an empty map.
            return null;
        }
    }

    /** 先取 first，没有再取 second */
    public static String getString(Bundle first, Bundle second, String key, String defaultValue) {
        Object value = get(first, second, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInteger(Bundle first, Bundle second, String key, int defaultValue) {
        // Converts like the Map form of getInteger, on the value that get() picked from the two
        // bundles.
        Object value = get(first, second, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private static Object get(Bundle first, Bundle second, String key) {
        Object value = first == null ? null : first.get(key);
        // The second bundle is read only when the first is null, lacks the key or holds null
        // there; a value in the first wins even if it is empty text.
        if (value == null && second != null) {
            value = second.get(key);
        }
        return value;
    }
}
