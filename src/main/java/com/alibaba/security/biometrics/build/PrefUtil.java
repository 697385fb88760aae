/*
 * Reads integer settings from the app-private biometrics_pref preferences, returning the given
 * default when the key is absent.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

/**
 * 人脸SDK的本地配置 (SharedPreferences).
 */
public class PrefUtil {

    private static final String PREF_NAME = "biometrics_pref";

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
