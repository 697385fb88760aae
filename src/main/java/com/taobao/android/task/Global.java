package com.taobao.android.task;

import android.content.Context;

/**
 * Holds the application context used for error reporting; getContext returns null until it is
 * assigned.
 */
public class Global {
    private static Context context;

    static Context getContext() {
        return context;
    }
}
