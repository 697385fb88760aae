/*
 * d, e and w forward to debug, error and warn. Each of those reads the shared logger once and
 * drops the message when the logger is null.
 */
package com.taobao.tixel.logging;

/**
 * Static facade of the tixel loggers: messages are formatted with String.format, and a Throwable
 * given as the last argument is handed to the logger with the message.
 */
public class Log {

    private static Logger logger = LogcatLogger.create();

    public static void d(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        error(tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        warn(tag, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        // Copies the field into a local so the null check and the call use the same logger.
        Logger logger = Log.logger;
        if (logger != null) {
            logger.debug(tag, format(format, args), throwableOf(args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        Logger logger = Log.logger;
        if (logger != null) {
            logger.error(tag, format(format, args), throwableOf(args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        Logger logger = Log.logger;
        if (logger != null) {
            logger.warn(tag, format(format, args), throwableOf(args));
        }
    }

    private static String format(String format, Object... args) {
        // With no args the format string is passed on as it is, so a '%' in it is never parsed.
        // String.format ignores args left over after the placeholders.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    private static Throwable throwableOf(Object... args) {
        // For example, e("T", "failed %s", "x", ex) logs "failed x" with ex attached, because ex
        // is the last argument and a Throwable.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
