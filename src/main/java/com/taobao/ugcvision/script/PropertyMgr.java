/*
 * Process-wide key-value store for string properties in a static HashMap. get returns null for a
 * null or empty key and for a key that was never put.
 */
package com.taobao.ugcvision.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PropertyMgr {
    private static Map<String, String> properties = new HashMap<>();
    
    public static void put(String k, String v) {
        properties.put(k, v);
    }
    
    public static String get(String k) {
        if (TextUtils.isEmpty(k)) {
            return null;
        }
        return properties.get(k);
    }
    
}
