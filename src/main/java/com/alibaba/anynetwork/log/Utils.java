/*
 * Reads a boolean out of a loosely typed value, returning the default when the value is null or
 * not a Boolean.
 */
package com.alibaba.anynetwork.log;

public class Utils {

    public static boolean getBoolean(Object obj, boolean defaultValue) {
        if (obj != null && obj instanceof Boolean) {
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            }
            LogProxy.getInstance().e("Utils", "getBoolean with wrong type:" + obj.getClass() + ",  " + obj);
        }
        return defaultValue;
    }
}
