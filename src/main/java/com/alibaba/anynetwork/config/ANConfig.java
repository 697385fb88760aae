/*
 * Keeps configuration values of any type in a string-keyed map, with typed accessors for the debug
 * flag and the log implementation built on the generic getProperty and setProperty. Setters return
 * the same instance so calls can be chained.
 */
package com.alibaba.anynetwork.config;

import com.alibaba.anynetwork.log.IANLog;
import com.alibaba.anynetwork.log.Utils;

import java.util.HashMap;

public class ANConfig {
    private HashMap<String, Object> propertyMap = new HashMap<String, Object>();

    public boolean isDebug() {
        // Only a stored Boolean counts; a missing key or a value of any other type yields false.
        return Utils.getBoolean(getProperty("debug"), false);
    }

    public IANLog getLog() {
        // Throws ClassCastException if something other than an IANLog was stored under this key
        // through setProperty.
        return (IANLog) getProperty("log_proxy");
    }

    public ANConfig setLog(IANLog log) {
        setProperty("log_proxy", log);
        return this;
    }

    public ANConfig setProperty(String key, Object o) {
        if (key == null) {
            throw new IllegalArgumentException("Property key can't be null");
        }
        // A null value is allowed and replaces any earlier entry, so reads of that key then return
        // null.
        propertyMap.put(key, o);
        return this;
    }

    public Object getProperty(String key) {
        return propertyMap.get(key);
    }

    @Override
    public String toString() {
        return "UploadConfig{" + "mPropertyMap=" + propertyMap + '}';
    }
}
