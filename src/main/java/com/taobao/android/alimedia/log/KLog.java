/*
 * Static logging front end that creates one DefaultFormatLog on first use and forwards a call only
 * when that logger accepts the Android priority.
 */
package com.taobao.android.alimedia.log;

import android.util.Log;

public class KLog {

    private static DefaultFormatLog logger;

    /**
     * Lazy creation with no lock; each public method calls this before touching logger.
     */
    private static void ensureLogger() {
        if (logger == null) {
            logger = new DefaultFormatLog();
        }
    }

    public static void info(String tag, String msg, Object... args) {
        ensureLogger();
        if (logger.isLoggable(Log.INFO)) {
            logger.info(tag, msg, args);
        }
    }

    public static void error(String tag, String msg, Object... args) {
        ensureLogger();
        if (logger.isLoggable(Log.ERROR)) {
            logger.error(tag, msg, args);
        }
    }
}
