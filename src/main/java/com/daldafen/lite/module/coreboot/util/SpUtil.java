/*
 * Thin static wrappers over SharedPreferences, with one private file per namespace. The overloaded
 * a(...) methods read a boolean or write a boolean or string, and b(...) reads a string. Writes
 * use apply(), so they are visible in memory at once while the disk write finishes later.
 */
package com.daldafen.lite.module.coreboot.util;

import android.content.Context;

/**
 * 启动配置的本地存储：每个namespace一个SharedPreferences文件
 */
public class SpUtil {

    /**
     * Returns false when the key is missing. Reading a key that was stored as a string this way
     * throws ClassCastException.
     */
    public static boolean a(Context context, String namespace, String key) {
        return context.getSharedPreferences(namespace, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void a(Context context, String namespace, String key, boolean value) {
        context.getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void a(Context context, String namespace, String key, String value) {
        context.getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is missing.
     */
    public static String b(Context context, String namespace, String key) {
        return context.getSharedPreferences(namespace, Context.MODE_PRIVATE).getString(key, null);
    }
}
