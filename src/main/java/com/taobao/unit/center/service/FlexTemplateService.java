/*
 * Walks a layout JSON tree recursively and returns a new tree in which every string carrying
 * ${path} references is filled from the message data. Objects, arrays and strings are rebuilt, and
 * other values are reused as they are. value resolves a dotted path one key at a time and gives
 * null as soon as a step is missing or is not an object, including when the data itself is null.
 */
package com.taobao.unit.center.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a flex template layout with a message's data: every text of the layout that names a value
 * as ${path} (dotted, in the message JSON) gets that value; a text that is only the reference gets
 * the value itself.
 */
public class FlexTemplateService {
    private static final Pattern REF = Pattern.compile("\\$\\{([^}]+)\\}");
    private static final FlexTemplateService INSTANCE = new FlexTemplateService();

    public static FlexTemplateService getInstance() {
        return INSTANCE;
    }

    public JSONObject getFlexTemplate(JSONObject layout, JSONObject msgData) {
        if (layout == null) {
            return null;
        }
        return (JSONObject) bind(layout, msgData);
    }

    private Object bind(Object node, JSONObject data) {
        if (node instanceof JSONObject) {
            // Passing true keeps the layout's key order in the copy.
            JSONObject out = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                out.put(e.getKey(), bind(e.getValue(), data));
            }
            return out;
        }
        if (node instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) node) {
                out.add(bind(o, data));
            }
            return out;
        }
        if (node instanceof String) {
            String text = (String) node;
            Matcher m = REF.matcher(text);
            // A string that is exactly one reference keeps the value's type: with data
            // {"a":{"b":3}}, "${a.b}" becomes the number 3. "n=${a.b}" becomes the string "n=3",
            // and a reference that does not resolve becomes empty text.
            if (m.matches()) {
                return value(data, m.group(1));
            }
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Object v = value(data, m.group(1));
                // quoteReplacement keeps a $ or \ inside a value from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        return node;
    }

    private static Object value(JSONObject data, String path) {
        Object cur = data;
        for (String key : path.trim().split("\\.")) {
            if (!(cur instanceof JSONObject)) {
                return null;
            }
            cur = ((JSONObject) cur).get(key);
        }
        return cur;
    }
}
