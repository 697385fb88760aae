/*
 * Reads and writes strings, booleans and longs in one private preferences file, named by NAME,
 * that belongs to the application context.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/**
 * The mini-app container's own preferences, in the host application's context.
 */
public class SPUtils {

    private static final String NAME = "triver_sp";

    /**
     * The preferences are looked up again on every read and write, so the environment service must
     * be set up with RVProxy before the first call.
     */
    private static SharedPreferences preferences() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String readString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void writeString(String key, String value) {
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static long readLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void writeLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
