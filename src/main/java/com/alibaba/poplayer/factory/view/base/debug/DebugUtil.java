/*
 * Appends one debug line "key : value" followed by a newline, applying keySpan only to the key
 * text and valueSpan only to the value text.
 */
package com.alibaba.poplayer.factory.view.base.debug;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 调试面板信息：一行 "key : value"，key 和 value 可各带一个 span。
 */
public class DebugUtil {

    public static void appendInfo(SpannableStringBuilder ssb, String key, String value, Object keySpan, Object valueSpan) {
        // Example: an empty builder, key "uuid" and a null value give "uuid : null\n", with
        // keySpan covering offsets 0 to 4.
        int start = ssb.length();
        ssb.append(key == null ? "" : key);
        if (keySpan != null) {
            ssb.setSpan(keySpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append(" : ");
        int valueStart = ssb.length();
        ssb.append(value == null ? "null" : value);
        if (valueSpan != null) {
            ssb.setSpan(valueSpan, valueStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append("\n");
    }
}
