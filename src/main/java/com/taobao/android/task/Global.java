package com.taobao.android.task;

import android.content.Context;

import com.taobao.tao.Globals;

/**
 * Holds the application context used for error reporting, taken from Globals once the start has
 * set the application there; getContext returns null before that.
 */
public class Global {
    private static Context context;

    static Context getContext() {
        if (context == null) {
            context = Globals.getApplication();
        }
        return context;
    }
}
