/*
 * Wraps fastjson so that parsing and serialization never throw to callers.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;

@Keep
class JsonParser {

    static Object parse(String json) {
        Object o = null;
        try {
            o = JSON.parse(json);
        } catch (Exception e) {
            // On a parse failure the input comes back as a plain String, with null turned into an
            // empty one.
            o = (json == null) ? "" : json;
        }
        return o;
    }

    static String toJSONString(Object object) {
        // Stays empty for a null object or when serialization throws.
        String s = "";
        try {
            if (object != null) {
                s = JSON.toJSONString(object);
            }

        } catch (Exception e) {

        }
        return s;
    }
}
