package com.uc.media;

import android.content.Context;

import com.uc.media.util.SystemPropertyHelper;

/**
 * The media side's process environment: the application context, and the log level (from the
 * debug.uc.media.loglevel property; below 0 drops verbose lines, above 0 also writes a log file).
 */
public final class MediaEnvironment {
    public static int logLevel = 0;
    private static Context context;
    private static boolean initialized;

    private MediaEnvironment() {
    }

    public static void attachContext(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        logLevel = SystemPropertyHelper.IntProperty.getIntProperty("debug.uc.media.loglevel", 0);
    }
}
