/*
 * Static helpers for reading and writing single typed values in SharedPreferences, either in a
 * file chosen by name or in a default file named ywPrefsTools. Every file is opened from the
 * application context in private mode. Reads of the default file go through a cached instance,
 * while writes reopen it by name; Android keeps one instance per file name in a process, so both
 * paths see the same data. Each put takes a commit flag that chooses a synchronous commit or an
 * asynchronous apply.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class ImPreferencesUtil {

    private static final String DEFAULT_NAME = "ywPrefsTools";
    public static final String BY_PASS_PREFS = "BY_PASS_PREFS";
    private static SharedPreferences defaultSharedPreferences;

    /**
     * Cached on the first call; the write methods below reach the same file through getPreferences
     * instead of this field.
     */
    private static SharedPreferences getDefaultPreferences() {
        if (null == defaultSharedPreferences) {
            defaultSharedPreferences = SysUtil.getApplication().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        }
        return defaultSharedPreferences;
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // Going through getApplicationContext means any Context, such as an activity, resolves to
        // the same application-wide file.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String name, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(SysUtil.getApplication(), name);
        // As with every getter here, a value stored under key with a different type makes
        // SharedPreferences throw ClassCastException rather than return the default.
        return preferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(String name, String key, float defaultValue) {
        SharedPreferences preferences = getPreferences(SysUtil.getApplication(), name);
        return preferences.getFloat(key, defaultValue);
    }

    public static int getInt(String name, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(SysUtil.getApplication(), name);
        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(String name, String key, long defaultValue) {
        SharedPreferences preferences = getPreferences(SysUtil.getApplication(), name);
        return preferences.getLong(key, defaultValue);
    }

    public static String getString(String name, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(SysUtil.getApplication(), name);
        return preferences.getString(key, defaultValue);
    }

    /**
     * With commit true, the write blocks until it reaches disk and returns whether it succeeded;
     * with commit false, apply queues the write and true is returned whether or not it later
     * succeeds.
     */
    public static boolean putBoolean(String name, String key, boolean value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), name).edit().putBoolean(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), name).edit().putBoolean(key, value).apply();
            return true;
        }
    }

    public static boolean putFloat(String name, String key, float value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), name).edit().putFloat(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), name).edit().putFloat(key, value).apply();
            return true;
        }
    }

    public static boolean putInt(String name, String key, int value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), name).edit().putInt(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), name).edit().putInt(key, value).apply();
            return true;
        }
    }

    public static boolean putLong(String name, String key, long value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), name).edit().putLong(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), name).edit().putLong(key, value).apply();
            return true;
        }
    }

    /**
     * Passing a null value to Editor.putString acts as removing the key, so later getString calls
     * return the caller's default.
     */
    public static boolean putString(String name, String key, String value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), name).edit().putString(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), name).edit().putString(key, value).apply();
            return true;
        }
    }

    /**
     * Default-file getters read through the cached instance from getDefaultPreferences.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getDefaultPreferences();
        return preferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences preferences = getDefaultPreferences();
        return preferences.getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getDefaultPreferences();
        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = getDefaultPreferences();
        return preferences.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = getDefaultPreferences();
        return preferences.getString(key, defaultValue);
    }

    /**
     * Opens ywPrefsTools by name on each call; this resolves to the same instance that
     * getDefaultPreferences caches, so a later read sees the write.
     */
    public static boolean putBoolean(String key, boolean value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putBoolean(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putBoolean(key, value).apply();
            return true;
        }
    }

    public static boolean putFloat(String key, float value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putFloat(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putFloat(key, value).apply();
            return true;
        }
    }

    public static boolean putInt(String key, int value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putInt(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putInt(key, value).apply();
            return true;
        }
    }

    public static boolean putLong(String key, long value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putLong(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putLong(key, value).apply();
            return true;
        }
    }

    public static boolean putString(String key, String value, boolean commit) {
        if(commit) {
            return getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putString(key, value).commit();
        }else {
            getPreferences(SysUtil.getApplication(), DEFAULT_NAME).edit().putString(key, value).apply();
            return true;
        }
    }

    /**
     * The two-argument puts pass commit true, so each call blocks on disk I/O on whatever thread
     * invokes it.
     */
    public static boolean putBoolean(String key, boolean value) {
        return putBoolean(key, value, true);
    }

    public static boolean putFloat(String key, float value) {
        return putFloat(key, value, true);
    }

    public static boolean putInt(String key, int value) {
        return putInt(key, value, true);
    }

    public static boolean putLong(String key, long value) {
        return putLong(key, value, true);
    }

    /**
     * Returns the result of the synchronous commit, so false means the write did not reach disk.
     */
    public static boolean putString(String key, String value) {
        return putString(key, value, true);
    }
}
