package com.uc.wpk;

import android.util.Log;

/**
 * WPK 调试日志: one line per call under the given tag.
 */
public final class WpkLog {
    private WpkLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
