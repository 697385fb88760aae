/*
 * Forwards log messages to the CanvasLogPlugin held by CanvasPluginManager, looking the plugin up
 * again on every call. Methods without a tag argument use the shared "Canvas:Tiny" tag, while the
 * WithTag and WithThrowable variants pass the caller's tag through.
 */
package com.alibaba.mobile.tinycanvas.util;

import com.alibaba.mobile.canvas.plugin.CanvasLogPlugin;
import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;

public class TinyLogUtils {
    private static final String TAG = "Canvas:Tiny";

    public static void logInfo(String msg) {
        logInfoWithTag(TAG, msg);
    }

    public static void logWarn(String msg) {
        logWarnWithTag(TAG, msg);
    }

    public static void logError(String msg) {
        getLogPlugin().e(TAG, msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        getLogPlugin().i(tag, msg);
    }

    public static void logWarnWithTag(String tag, String msg) {
        getLogPlugin().w(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, Throwable t) {
        getLogPlugin().e(tag, t);
    }

    public static void logWarnWithThrowable(String tag, Throwable t) {
        getLogPlugin().w(tag, t);
    }

    public static CanvasLogPlugin getLogPlugin() {
        return CanvasPluginManager.getInstance().getLogPlugin();
    }
}
