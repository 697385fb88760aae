/*
 * Returns a throwable's full stack trace as text, via Android's Log.
 */
package com.taobao.android.dinamicx.exception;

import android.util.Log;

public class DXExceptionUtil {

    public static String printStack(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
