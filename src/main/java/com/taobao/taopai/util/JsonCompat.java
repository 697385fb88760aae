package com.taobao.taopai.util;

public class JsonCompat {
    /**
     * @param json a string in Json format
     * @return normalized Json string
     */
    public static final String normalizeJson(String json) {
        // Only the exact sequence "\":\"" changes, e.g. {"a":"b"} becomes {"a": "b"}. Non-string
        // values and spaced separators are left alone.
        return json.replace("\":\"", "\": \"");
    }
}
