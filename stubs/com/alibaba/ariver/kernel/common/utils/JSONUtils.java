// Stand-in for the Ariver JSON helpers: a boolean field of an object, or the default when it is missing.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSONObject;

public class JSONUtils {

    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        if (object == null || !object.containsKey(key)) {
            return defaultValue;
        }
        Boolean value = object.getBoolean(key);
        return value != null ? value : defaultValue;
    }
}
