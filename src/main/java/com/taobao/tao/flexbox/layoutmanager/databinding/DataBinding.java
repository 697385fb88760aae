package com.taobao.tao.flexbox.layoutmanager.databinding;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads and writes values of the page data at dotted paths ("a.b.0.c": keys of objects, indexes
 * of arrays).
 */
public class DataBinding {
    public static Object getValue(JSONObject data, String path) {
        Object current = data;
        for (String key : path.split("\\.")) {
            current = child(current, key);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * Sets the value at the path, creating the missing objects on the way.
     */
    public static void setValue(JSONObject data, String path, Object value) {
        String[] keys = path.split("\\.");
        Object current = data;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = child(current, keys[i]);
            if (next == null && current instanceof JSONObject) {
                next = new JSONObject();
                ((JSONObject) current).put(keys[i], next);
            }
            if (next == null) {
                return;
            }
            current = next;
        }
        String last = keys[keys.length - 1];
        if (current instanceof JSONObject) {
            ((JSONObject) current).put(last, value);
        } else if (current instanceof JSONArray) {
            int index = index(last);
            JSONArray array = (JSONArray) current;
            if (index >= 0 && index < array.size()) {
                array.set(index, value);
            } else if (index == array.size()) {
                array.add(value);
            }
        }
    }

    private static Object child(Object node, String key) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).get(key);
        }
        if (node instanceof JSONArray) {
            int index = index(key);
            JSONArray array = (JSONArray) node;
            return index >= 0 && index < array.size() ? array.get(index) : null;
        }
        return null;
    }

    private static int index(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
