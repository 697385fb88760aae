/*
 * Static logging front that forwards each call to the log plugin held by the CanvasPluginManager
 * singleton. It looks the plugin up on every call, so swapping the plugin takes effect at once.
 * Overloads without a tag use "GCanvas"; v has only a tagged form.
 */
package com.alibaba.mobile.canvas.log;

import com.alibaba.mobile.canvas.plugin.CanvasLogPlugin;
import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;

public class CLog {

    private static CanvasLogPlugin obtainLogPlugin() {
        return CanvasPluginManager.getInstance().getLogPlugin();
    }

    public static void d(String msg) {
        d("GCanvas", msg);
    }

    public static void d(String tag, String msg) {
        obtainLogPlugin().d(tag, msg);
    }

    public static void e(String msg) {
        e("GCanvas", msg);
    }

    public static void e(String tag, String msg) {
        obtainLogPlugin().e(tag, msg);
    }

    public static void i(String msg) {
        i("GCanvas", msg);
    }

    public static void i(String tag, String msg) {
        obtainLogPlugin().i(tag, msg);
    }

    public static void v(String tag, String msg) {
        obtainLogPlugin().v(tag, msg);
    }

    public static void w(String msg) {
        w("GCanvas", msg);
    }

    public static void w(String tag, String msg) {
        obtainLogPlugin().w(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        obtainLogPlugin().e(tag, throwable);
    }

    public static void w(String tag, Throwable throwable) {
        obtainLogPlugin().w(tag, throwable);
    }

}
