/*
 * Reads and writes strings in the app-private "alimama_ad" preferences file, reached through the
 * global Application, which must exist before any call. Writes use apply, which queues the commit
 * in the background.
 */
package com.taobao.alimama.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.utils.Global;

/**
 * 广告SDK的本地存储
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences() {
        return Global.getApplication().getSharedPreferences("alimama_ad", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
