// Stand-in for the message kit (powermsg) SDK's log: a() debug, c() error lines to logcat.
package com.taobao.tao.messagekit.core.utils;

import android.util.Log;

public class MsgLog {

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }

    public static void a(String tag, Object... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void c(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }
}
