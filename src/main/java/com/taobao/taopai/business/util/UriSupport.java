/*
 * Reads typed values from a Uri's query string, each falling back to a default or null when the
 * parameter is absent. Integers may be decimal or any radix, booleans come in "true" and "1"
 * forms, comma lists become arrays, and all parameters can be copied into a map.
 */
package com.taobao.taopai.business.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UriSupport {

    /**
     * A present but unparsable value such as "12a" or an empty string yields the default too.
     */
    public static int getIntParam(Uri uri, String name, int defaultValue) {
        String s = uri.getQueryParameter(name);
        if (null == s) {
            return defaultValue;
        }

        try {
            int value = Integer.parseInt(s);
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Matching is exact and case-sensitive: only "true" gives true, so "TRUE" or "1" gives false,
     * not the default.
     */
    public static boolean getBooleanParam(Uri uri, String name, boolean defaultValue) {
        String value = uri.getQueryParameter(name);
        if (value != null) {
            return "true".equals(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * With radix 16, "ff" gives 255; a value invalid in that radix yields the default.
     */
    public static int getRadixIntParam(Uri uri, String name, int radix, int defaultValue) {
        String s = uri.getQueryParameter(name);
        if (null == s) {
            return defaultValue;
        }

        try {
            int value = Integer.parseInt(s, radix);
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Empty pieces are dropped, so "a,,b," gives {"a","b"} and an empty value gives an empty
     * array; only an absent parameter gives null.
     */
    public static String[] getStringArrayParam(Uri uri, String name) {
        String s = uri.getQueryParameter(name);
        if (null == s) {
            return null;
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(s);
        List<String> toks = new ArrayList<>();
        while (splitter.hasNext()) {
            s = splitter.next();
            if (!TextUtils.isEmpty(s)) {
                toks.add(s);
            }
        }

        return toks.toArray(new String[0]);
    }

    public static boolean getFlagParam(Uri uri, String name) {
        return getFlagParamOrDefault(uri, name, false);
    }

    /**
     * Only the exact string "1" is true; any other present value, including "true", is false.
     */
    public static boolean getFlagParamOrDefault(Uri uri, String name, boolean defaultValue) {
        String value = uri.getQueryParameter(name);
        if (null != value) {
            return "1".equals(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * For a name repeated in the query, getQueryParameter keeps only its first value, so later
     * ones are lost.
     */
    public static Map<String, String> getQueryParams(Uri uri) {
        if (null == uri) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        Set<String> names = uri.getQueryParameterNames();
        for (String n : names) {
            params.put(n, uri.getQueryParameter(n));
        }

        return params;
    }
}
