package com.taobao.unit.center.sync.packer;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the parts of a synced template's JSON.
 */
public class TemplatePacker {

    /** "card" when the template says so, else "bubble" (also for an empty or broken template) */
    public static String getLayoutStyle(String layout) {
        if (TextUtils.isEmpty(layout)) {
            return "bubble";
        }
        try {
            return "card".equals(new JSONObject(layout).optString("layoutStyle")) ? "card" : "bubble";
        } catch (Exception e) {
            return "bubble";
        }
    }
}
