/*
 * Reads typed values out of raw, untyped maps. Each getter returns null when the map is null, the
 * key is absent or the value has the wrong type. getNumber returns Number values as stored and
 * parses String values with the default locale's NumberFormat, and getInteger narrows that result.
 * The OrDefault variants wrap the plain getters and use the caller's default only when the plain
 * getter gives null.
 */
package com.taobao.taopai.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Map;

/**
 * a kitchen sink of useful map manipulation helpers.
 */
public class MapUtils {
    /**
     * Narrows through intValue, so any fraction is dropped: a stored Double 2.7 yields 2.
     */
    public static Integer getInteger(final Map map, Object key)
    {
        final Number number = getNumber(map, key);
        if (number == null) return null;
        if (number instanceof Integer) return (Integer)number;
        return new Integer( number.intValue() );
    }

    public static Number getNumber(final Map map, Object key) {
        if (map != null) {
            Object value = map.get(key);
            if (value != null) {
                // A Number of any subclass is returned unconverted, so callers may get a Long,
                // Double or Integer.
                if (value instanceof Number) {
                    return (Number)value;
                }
                else if (value instanceof String) {
                    // Parsing depends on the device's default locale, so separators differ between
                    // locales. NumberFormat.parse reads a leading numeric prefix, so "12abc" gives
                    // 12. It throws ParseException only when no number starts the string.
                    try {
                        String svalue = (String)value;
                        //NumberFormat.getInstance() gets us the locale specific number parser
                        return NumberFormat.getInstance().parse(svalue);

                    }
                    catch (ParseException parseException) {
                        // A parse failure is only printed to stdout, and the method then falls
                        // through to null.
                        logException(parseException);
                    }
                }
            }
        }
        return null;
    }

    protected static void logException(Exception e) {
        System.out.println("INFO: Exception: " + e);
    }

    /**
     * Only a Map value is returned; a value of any other type yields null and is not converted.
     */
    public static Map getMap(final Map map, final Object key) {
        if (map != null) {
            Object value = map.get(key);
            if (value != null && value instanceof Map) {
                return (Map)value;
            }
        }
        return null;
    }

    /**
     * Any non-null value goes through toString, so numbers and nested maps also come back as
     * strings.
     */
    public static String getString(final Map map, Object key)
    {
        if (map != null) {
            Object value = map.get(key);
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    /**
     * The default replaces only null, so any stored string, even an empty one, is returned as is.
     */
    public static String getStringOrDefault(final Map map, Object key, String defaultValue)
    {
        final String value = getString(map, key);
        return value != null ? value : defaultValue;
    }

    /**
     * The default is used when the key is missing, the value is not numeric, or the string does
     * not parse.
     */
    public static Integer getIntegerOrDefault(final Map map, Object key, Integer defaultValue)
    {
        final Integer value = getInteger(map, key);
        return value != null ? value : defaultValue;
    }


    public static Map getMapOrDefault(final Map map, final Object key, final Map defaultMap)
    {
        final Map result = getMap(map, key);
        return result != null ? result : defaultMap;
    }
}
