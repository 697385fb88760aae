// Stand-in for the ACCS SDK's log helper: writes to android.util.Log, the extra values appended to the message.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {

    public static void d(String tag, String msg, Object... kvs) {
        Log.d(tag, format(msg, kvs));
    }

    public static void e(String tag, String msg, Throwable throwable, Object... kvs) {
        Log.e(tag, format(msg, kvs), throwable);
    }

    private static String format(String msg, Object... kvs) {
        return kvs == null || kvs.length == 0 ? msg : msg + " " + Arrays.toString(kvs);
    }
}
