/*
 * Reads and writes strings, ints and booleans in one private preferences file, which `prefs` opens
 * again on each call. Every method accepts a null `Context`. Reads then return the caller's
 * default and writes do nothing, so callers without a context still get a usable value.
 */
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The container's own preferences file.
 */
public class SPUtils {
    /**
     * Every read and write goes to this one file name, so values stored under another name are not
     * seen here.
     */
    private static final String FILE_NAME = "windmill_container";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defValue) {
        return context == null ? defValue : prefs(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        if (context != null) {
            // `apply` updates the in-memory copy at once and writes to disk in the background, so
            // a read right after sees the new value.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static int readInt(Context context, String key, int defValue) {
        return context == null ? defValue : prefs(context).getInt(key, defValue);
    }

    public static void writeInt(Context context, String key, int value) {
        if (context != null) {
            prefs(context).edit().putInt(key, value).apply();
        }
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return context == null ? defValue : prefs(context).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }
}
