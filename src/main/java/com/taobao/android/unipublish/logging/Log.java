/*
 * Static logging entry point that forwards error and debug calls to whichever Logger was last
 * passed to setLogger.
 */
package com.taobao.android.unipublish.logging;

public class Log {

    /**
     * Until setLogger is called with a non-null logger, every call is dropped without output.
     */
    private static Logger logger;

    public static void setLogger(Logger logger) {
        Log.logger = logger;
    }

    public static void error(String tag, String message, Throwable e) {
        if (logger != null) {
            logger.e(tag, message, e);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable e) {
        if (logger != null) {
            logger.d(tag, message, e);
        }
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }
}
