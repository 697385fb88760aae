/*
 * Stores recent title/password entries as one JSON array string in private SharedPreferences,
 * newest first, with one entry per password and at most MAX_COUNT entries. savePassword is
 * synchronized, so saves in one process do not interleave their read and write.
 */
package com.taobao.share.business;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享口令历史: 最近的口令在前, 同一口令只记一次, 最多 MAX_COUNT 条
 */
public class ShareHistoryStore {

    static final String PREFS = "share_password_history";
    static final String KEY_LIST = "list";
    static final int MAX_COUNT = 20;

    public static synchronized void savePassword(Context context, String title, String password) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray old;
        try {
            // Stored text that is not valid JSON is treated as an empty history.
            old = new JSONArray(prefs.getString(KEY_LIST, "[]"));
        } catch (JSONException e) {
            old = new JSONArray();
        }
        JSONArray list = new JSONArray();
        try {
            list.put(new JSONObject().put("title", title).put("password", password)
                    .put("time", System.currentTimeMillis()));
            // Slot 0 holds the new entry, so at most 19 old entries are copied, skipping
            // non-objects and any entry with the same password.
            for (int i = 0; i < old.length() && list.length() < MAX_COUNT; i++) {
                JSONObject item = old.optJSONObject(i);
                if (item != null && !password.equals(item.optString("password"))) {
                    list.put(item);
                }
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(KEY_LIST, list.toString()).apply();
    }
}
