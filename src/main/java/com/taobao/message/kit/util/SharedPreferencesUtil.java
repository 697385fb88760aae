/*
 * Typed read and write helpers over Android SharedPreferences, opened in private mode with one
 * file per name. Every call goes through sp(), which fetches the file from the application context
 * each time. No handle is kept, so Env.getApplication() must be set before any use. The forms
 * without a file name pass the default file to the three-argument form. Writes use apply(), while
 * clearSharedPreferencesByCommit uses commit().
 */
package com.taobao.message.kit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息模块的 SharedPreferences；两参数的方法用默认文件，三参数的第一个参数是文件名。
 */
public class SharedPreferencesUtil {

    /**
     * The file used by every overload that takes no file name, get and put included.
     */
    private static final String DEFAULT_NAME = "message_sdk_sp";

    public static void init() {
        // The returned object is not kept; the call only opens the default file ahead of the first
        // read or write.
        sp(DEFAULT_NAME);
    }

    public static SharedPreferences getSharedPreference(String name) {
        return sp(name);
    }

    private static SharedPreferences sp(String name) {
        return Env.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Reads from the default file and gives null when the key is absent.
        return getStringSharedPreference(key);
    }

    public static void put(String key, String value) {
        addStringSharedPreference(key, value);
    }

    public static void addBooleanSharedPreference(String key, boolean value) {
        addBooleanSharedPreference(DEFAULT_NAME, key, value);
    }

    public static void addBooleanSharedPreference(String name, String key, boolean value) {
        // apply() returns before the write reaches disk, but a read made right after already sees
        // the new value.
        sp(name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanSharedPreference(String key, boolean defaultValue) {
        return getBooleanSharedPreference(DEFAULT_NAME, key, defaultValue);
    }

    public static boolean getBooleanSharedPreference(String name, String key, boolean defaultValue) {
        return sp(name).getBoolean(key, defaultValue);
    }

    public static void addIntSharedPreference(String key, int value) {
        addIntSharedPreference(DEFAULT_NAME, key, value);
    }

    public static void addIntSharedPreference(String name, String key, int value) {
        sp(name).edit().putInt(key, value).apply();
    }

    public static int getIntSharedPreference(String key, int defaultValue) {
        return getIntSharedPreference(DEFAULT_NAME, key, defaultValue);
    }

    public static int getIntSharedPreference(String name, String key, int defaultValue) {
        return sp(name).getInt(key, defaultValue);
    }

    public static void addLongSharedPreference(String key, long value) {
        addLongSharedPreference(DEFAULT_NAME, key, value);
    }

    public static void addLongSharedPreference(String name, String key, long value) {
        sp(name).edit().putLong(key, value).apply();
    }

    public static long getLongSharedPreference(String key) {
        // An absent key reads as 0.
        return getLongSharedPreference(DEFAULT_NAME, key, 0L);
    }

    public static long getLongSharedPreference(String key, long defaultValue) {
        return getLongSharedPreference(DEFAULT_NAME, key, defaultValue);
    }

    public static long getLongSharedPreference(String name, String key, long defaultValue) {
        return sp(name).getLong(key, defaultValue);
    }

    public static void addStringSharedPreference(String key, String value) {
        addStringSharedPreference(DEFAULT_NAME, key, value);
    }

    public static void addStringSharedPreference(String name, String key, String value) {
        // A null value removes the key, as SharedPreferences.Editor.putString does.
        sp(name).edit().putString(key, value).apply();
    }

    public static String getStringSharedPreference(String key) {
        return getStringSharedPreference(DEFAULT_NAME, key, null);
    }

    public static String getStringSharedPreference(String name, String key) {
        return getStringSharedPreference(name, key, null);
    }

    public static String getStringSharedPreference(String name, String key, String defaultValue) {
        // A key stored under another type makes the platform getter throw ClassCastException
        // instead of giving the default; the other getters behave the same way.
        return sp(name).getString(key, defaultValue);
    }

    public static void clearSharedPreferencesByCommit(String name) {
        // commit() is synchronous, so the file is empty when this returns; its boolean result is
        // not passed on.
        sp(name).edit().clear().commit();
    }
}
