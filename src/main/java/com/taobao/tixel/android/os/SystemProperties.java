/*
 * Reads a system property by key through a native method, and the result may be null.
 */
package com.taobao.tixel.android.os;

import android.support.annotation.Nullable;

public class SystemProperties {
    @Nullable
    public static String get(String key) {
        return nGet(key);
    }

    private static native String nGet(String key);
}
