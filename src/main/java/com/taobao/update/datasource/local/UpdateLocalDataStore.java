/*
 * Wraps the "update_sdk_data" SharedPreferences file as one shared instance, created lazily on
 * first use. Writes use apply, so they show in memory at once and reach disk later.
 */
package com.taobao.update.datasource.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 更新数据的本地存储
 */
public class UpdateLocalDataStore {

    /**
     * volatile makes the double-checked creation hand other threads a fully built instance.
     */
    private static volatile UpdateLocalDataStore sInstance;

    private final SharedPreferences preferences;

    private UpdateLocalDataStore(Context context) {
        preferences = context.getSharedPreferences("update_sdk_data", Context.MODE_PRIVATE);
    }

    public static UpdateLocalDataStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UpdateLocalDataStore.class) {
                if (sInstance == null) {
                    // The first caller's context picks the file; the application context is kept
                    // when there is one, so an activity passed in is not held, and later calls
                    // ignore their context.
                    sInstance = new UpdateLocalDataStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public void updateSP(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void removeSP(String key) {
        preferences.edit().remove(key).apply();
    }
}
