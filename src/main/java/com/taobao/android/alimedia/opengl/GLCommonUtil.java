/*
 * Static GL error-check entry point, keyed by an operation label, marked for API level 18.
 */
package com.taobao.android.alimedia.opengl;

import android.annotation.TargetApi;

@TargetApi(18)
public class GLCommonUtil {

    public static void checkGlError(String op) {
    }
}
