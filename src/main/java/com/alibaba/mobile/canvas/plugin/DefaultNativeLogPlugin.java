/*
 * Default native log sink that forwards each native log line to the current CanvasLogPlugin,
 * choosing the log level from the type string.
 */
package com.alibaba.mobile.canvas.plugin;

import android.text.TextUtils;

public class DefaultNativeLogPlugin implements CanvasNativeLogPlugin {

    @Override
    public void log(String logType, String tag, String data) {
        // The log plugin is looked up on every call rather than cached.
        CanvasLogPlugin logPlugin = CanvasPluginManager.getInstance().getLogPlugin();
        // Type names match case-sensitively, so "Debug", any other unknown type, or a null type
        // falls through to the final debug branch.
        if (TextUtils.equals(logType, "debug")) {
            logPlugin.d(tag, data);
        } else if (TextUtils.equals(logType, "info")) {
            logPlugin.i(tag, data);
        } else if (TextUtils.equals(logType, "warn")) {
            logPlugin.w(tag, data);
        } else if (TextUtils.equals(logType, "error")) {
            logPlugin.e(tag, data);
        } else {
            logPlugin.d(tag, data);
        }
    }
}
