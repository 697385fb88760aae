/*
 * Forwards four log levels to android.util.Log under the caller's tag.
 */
package android.taobao.util;

import android.util.Log;

/**
 * 旧版日志接口: 按级别写到 android.util.Log
 */
public class TaoLog {

    public static void Logd(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Log always gets a string.
        Log.d(tag, String.valueOf(msg));
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
