/*
 * True for any string that is neither null nor of length zero.
 */
package com.daldafen.lite.module.container.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }
}
