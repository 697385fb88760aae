/*
 * Wraps a JSON object and reads string values from it, returning the default when the object is
 * null or the key is missing.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述固定格式
 */
public class Descriptor {

    public final JSONObject json;

    private final HashMap<String, Object> properties = new HashMap<>();

    public Descriptor(JSONObject json) {
        this.json = json;
    }

    public final String getString(String key, String defaultValue) {
        return json != null ? json.optString(key, defaultValue) : defaultValue;
    }
}
