/*
 * Holds style values under string keys. setValue drops empty keys and null values, so no stored
 * entry is ever null.
 */
package com.taobao.qui.component.titlebar;

import android.support.annotation.UiThread;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ActionStyle {
    public Map<String, Object> values = new HashMap<>();

    @UiThread
    public <T> void setValue(String key, T value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @UiThread
    public <T> T getValue(String key) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        // The cast is unchecked, so asking for the wrong type fails at the caller's assignment,
        // not here.
        return (T) value;
    }

}
