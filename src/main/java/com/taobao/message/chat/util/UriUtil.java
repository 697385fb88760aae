/*
 * Copies a Uri's query parameters into either a Map or a Bundle of strings. A null Uri, or one
 * with no parameters, gives an empty container.
 */
package com.taobao.message.chat.util;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Uri工具类
 */
public class UriUtil {

    /**
     * 从uri中拿取参数
     *
     * @param uri
     * @return
     */
    public static Map<String, Object> collectQueryParameterFromUri(Uri uri) {
        Map<String, Object> bundle = new HashMap<>();
        if (uri == null) {
            return bundle;
        }
        Set<String> keys = uri.getQueryParameterNames();
        if (keys == null || keys.isEmpty()) {
            return bundle;
        }
        for (String key : keys) {
            // getQueryParameter returns the decoded first value, so for ?a=1&a=2 the entry for a
            // is "1".
            bundle.put(key, uri.getQueryParameter(key));
        }
        return bundle;
    }

    public static Bundle getQueryParameterFromUri(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null) {
            return bundle;
        }
        Set<String> keys = uri.getQueryParameterNames();
        if (keys == null || keys.isEmpty()) {
            return bundle;
        }
        for (String key : keys) {
            // Repeated keys follow the same first-value rule as the Map version, and every value
            // is stored as a string.
            bundle.putString(key, uri.getQueryParameter(key));
        }
        return bundle;
    }
}
