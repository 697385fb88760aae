/*
 * Turns a throwable into its full stack trace text through Android's Log.
 */
package com.taobao.android.dxcontainer.utils;

import android.util.Log;

public class DXContainerExceptionUtil {

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
