// Stand-in for the UC SDK's logger: one logger per level ("v", "d", "i", "w", "e") and tag, printing to android.util.Log.
package com.uc.webview.export.cyclone;

import android.util.Log;

public final class UCLogger {
    private final int priority;
    private final String tag;

    private UCLogger(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
    }

    /** Null for a level the SDK does not know. */
    public static UCLogger create(String level, String tag) {
        int priority;
        if ("v".equals(level)) {
            priority = Log.VERBOSE;
        } else if ("d".equals(level)) {
            priority = Log.DEBUG;
        } else if ("i".equals(level)) {
            priority = Log.INFO;
        } else if ("w".equals(level)) {
            priority = Log.WARN;
        } else if ("e".equals(level)) {
            priority = Log.ERROR;
        } else {
            return null;
        }
        return new UCLogger(priority, tag);
    }

    public void print(String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    public void print(String message, Throwable tr) {
        Log.println(priority, tag, message + '\n' + Log.getStackTraceString(tr));
    }
}
