/*
 * Provides static, level-filtered logging that formats messages and hands them to a pluggable
 * Logger. The level and the sink are shared across the whole process.
 */
package com.alibaba.dingtalk.accs.connection;

import com.alibaba.dingtalk.accs.Logger;

public class BridgeLogger {

    private static Logger logger;

    // minimum level that is logged: 1 debug, 2 info, 3 warn, 4 error
    private static int level = 2;

    public static void logDebug(String tag, String format, Object... args) {
        if (level > 1) {
            return;
        }
        // Formatting runs only when arguments are given, so a format without arguments is emitted
        // verbatim even if it contains a percent sign. With no logger set, the message is built
        // and then discarded.
        String msg = (args != null && args.length > 0) ? String.format(format, args) : format;
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void logError(String tag, String format, Object... args) {
        // Error messages are suppressed only when the level is 5 or higher. With the default level
        // 2, debug is dropped while info, warn and error pass.
        if (level > 4) {
            return;
        }
        String msg = (args != null && args.length > 0) ? String.format(format, args) : format;
        if (logger != null) {
            logger.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String format, Object... args) {
        if (level > 2) {
            return;
        }
        String msg = (args != null && args.length > 0) ? String.format(format, args) : format;
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String format, Object... args) {
        if (level > 3) {
            return;
        }
        String msg = (args != null && args.length > 0) ? String.format(format, args) : format;
        if (logger != null) {
            logger.w(tag, msg);
        }
    }

    public static void setLogger(Logger logger) {
        BridgeLogger.logger = logger;
    }

    public static void setLevel(int level) {
        BridgeLogger.level = level;
    }
}
