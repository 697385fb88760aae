// Stand-in for the DingTalk wukong IM SDK: its key-value store, on the app's SharedPreferences.
package com.alibaba.wukong.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsTools {

    private static final PrefsTools INSTANCE = new PrefsTools();

    private volatile SharedPreferences mPrefs;

    public static PrefsTools getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (mPrefs == null && context != null) {
            mPrefs = context.getSharedPreferences("wukong_prefs", Context.MODE_PRIVATE);
        }
    }

    public void putLong(String key, long value) {
        if (mPrefs != null) {
            mPrefs.edit().putLong(key, value).apply();
        }
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs == null ? defaultValue : mPrefs.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (mPrefs != null) {
            mPrefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs == null ? defaultValue : mPrefs.getBoolean(key, defaultValue);
    }
}
