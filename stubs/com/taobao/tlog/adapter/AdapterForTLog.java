// Stand-in for the remote-log adapter: log lines go to android.util.Log (nothing is uploaded); valid once TLog is set up.
package com.taobao.tlog.adapter;

import android.util.Log;

import com.taobao.tao.log.TLogInitializer;

public class AdapterForTLog {
    /** Whether TLog is set up to take the lines. */
    public static boolean isValid() {
        return TLogInitializer.getInstance().getInitState() == 2;
    }

    public static void logv(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
