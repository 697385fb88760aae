/*
 * A static logging front end that forwards to one replaceable Logger and drops every call while
 * none is set. The formatted variants build the text with String.format first. The two-argument
 * variants pass a null throwable.
 */
package com.taobao.taopai.logging;

public class Log {

    public static void debugFormatted(String tag, String format, Object...args) {
        // Formatting runs even when no logger is set, and a bad format string throws from
        // String.format.
        Log.debug(tag, String.format(format, args));
    }

    public static void errorFormatted(String tag, Throwable throwable, String format, Object...args) {
        Log.error(tag, String.format(format, args), throwable);
    }

    public static void errorFormatted(String tag, String format, Object...args) {
        Log.error(tag, String.format(format, args));
    }

    public static void infoFormatted(String tag, String format, Object...args) {
        Log.info(tag, String.format(format, args));
    }

    public static void verboseFormatted(String tag, String format, Object...args) {
        Log.verbose(tag, String.format(format, args));
    }

    public static void warnFormatted(String tag, String format, Object...args) {
        Log.warn(tag, String.format(format, args));
    }

    public static void error(String tag, String message) {
        // Delegates with a null throwable, which TLogLogger prints as the bare message.
        error(tag, message, null);
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        // Read into a local once, so a concurrent setLogger between the null check and the call
        // cannot cause a NullPointerException.
        Logger logger = Log.logger;

        if (logger != null) {
            logger.e(tag, message, throwable);
        }
    }

    public static void info(String tag, String message, Throwable throwable) {
        Logger logger = Log.logger;

        if (logger != null) {
            logger.i(tag, message, throwable);
        }
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        Logger logger = Log.logger;

        if (logger != null) {
            logger.v(tag, message, throwable);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Logger logger = Log.logger;

        if (logger != null) {
            logger.w(tag, message, throwable);
        }
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Logger logger = Log.logger;

        if (logger != null) {
            logger.d(tag, message, throwable);
        }
    }

    /**
     * Passing null turns all logging off.
     */
    public static void setLogger(Logger logger) {
        Log.logger = logger;
    }

    /**
     * Not volatile, so a logger set on one thread may not be seen immediately by others.
     */
    private static Logger logger;
}
