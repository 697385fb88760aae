/*
 * Routes sandbox log messages to the platform log, dropping DEBUG and VERBOSE unless
 * SandboxFlags.enabled is set. Each level method formats its arguments, pulls out a throwable, and
 * hands both to writeLog. writeLog adds a "sandbox." tag prefix and prints the message, then the
 * throwable and its stack trace. Printing tries a reflectively looked-up Log.println first and
 * falls back to the direct call.
 */
package com.uc.process;

import android.util.Log;

import java.lang.reflect.Method;

public final class SandboxLog {
    /**
     * When set, writeLog puts a process marker in front of every tag.
     */
    private static boolean processTagEnabled = false;

    public static void logDebug(String tag, String msg, Object... args) {
        // The check returns true to mean drop, so an early return here suppresses debug output
        // while the flags are off.
        if (isLoggable(Log.DEBUG)) {
            return;
        }
        String jointMsg = ServiceUtils.formatMessage(msg, args);
        String appendMsg;
        // A throwable found among the arguments gets its own trace lines printed after the
        // message.
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            writeLog(Log.DEBUG, tag, jointMsg, throwable);
        } else {
            appendMsg = jointMsg;
            writeLog(Log.DEBUG, tag, appendMsg, null);
        }
    }

    // Returns true when a message of this priority should be dropped.
    private static boolean isLoggable(int priority) {
        // Priorities rise VERBOSE=2, DEBUG=3, INFO=4, so only the first two can be dropped. INFO,
        // WARN and ERROR always get through.
        return !SandboxFlags.enabled && priority <= Log.DEBUG;
    }

    public static void logError(String tag, String msg, Object... args) {
        if (isLoggable(Log.ERROR)) {
            return;
        }
        String jointMsg = ServiceUtils.formatMessage(msg, args);
        String appendMsg;
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            appendMsg = jointMsg;
            logErrorWithThrowable(tag, appendMsg, throwable);
        } else {
            appendMsg = jointMsg;
            logErrorText(tag, appendMsg);
        }
    }

    public static void logErrorText(String tag, String msg) {
        writeLog(Log.ERROR, tag, msg, null);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        writeLog(Log.ERROR, tag, msg, throwable);
    }

    public static void logInfo(String tag, String msg, Object... args) {
        if (isLoggable(Log.INFO)) {
            return;
        }
        String jointMsg = ServiceUtils.formatMessage(msg, args);
        String appendMsg;
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            appendMsg = jointMsg;
            writeLog(Log.INFO, tag, appendMsg, throwable);
        } else {
            appendMsg = jointMsg;
            writeLog(Log.INFO, tag, appendMsg, null);
        }
    }

    public static void logVerbose(String tag, String msg, Object... args) {
        if (isLoggable(Log.VERBOSE)) {
            return;
        }
        String jointMsg = ServiceUtils.formatMessage(msg, args);
        String appendMsg;
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            appendMsg = jointMsg;
            writeLog(Log.VERBOSE, tag, appendMsg, throwable);
        } else {
            appendMsg = jointMsg;
            writeLog(Log.VERBOSE, tag, appendMsg, null);
        }
    }

    public static void logWarn(String tag, String msg, Object... args) {
        if (isLoggable(Log.WARN)) {
            return;
        }
        String jointMsg = ServiceUtils.formatMessage(msg, args);
        String appendMsg;
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            appendMsg = jointMsg;
            writeLog(Log.WARN, tag, appendMsg, throwable);
        } else {
            appendMsg = jointMsg;
            writeLog(Log.WARN, tag, appendMsg, null);
        }
    }

    public static void writeLog(int level, String tag, String msg, Throwable throwable) {
        // The level is checked again here, because writeLog is also called directly and not only
        // through the level methods.
        if (isLoggable(level)) {
            return;
        }

        String processTag = "";
        if (processTagEnabled) {
            int processType = CurrentProcessType.getProcessType();
            // Process type 1 gives "[gpu]", 0 gives "[render]" and anything else gives "[svc]".
            // For example, tag "Foo" in a GPU process becomes "[gpu]sandbox.Foo".
            processTag = processType == 1 ? "[gpu]"
                    : (processType == 0 ? "[render]" : "[svc]");
        }
        tag = processTag + "sandbox." + tag;
        LogPrinter.printLine(level, tag, msg);
        if (throwable != null) {
            // The throwable is printed as three separate lines: the message, its toString, and its
            // stack trace, all at the same level and tag.
            LogPrinter.printLine(level, tag, throwable.toString());
            LogPrinter.printLine(level, tag, Log.getStackTraceString(throwable));
        }
    }

    static final class LogPrinter {
        private static Method printlnMethod;
        static {
            try {
                // This looks up Log.println once when the class loads. If the lookup fails,
                // printlnMethod stays null and every call goes straight to Log.println.
                Class<?> clz = Class.forName("android.util.Log");
                printlnMethod = clz.getDeclaredMethod("println", Integer.TYPE, String.class, String.class);
            } catch (Throwable th) {
            }
        }

        public static void printLine(int priority, String tag, String msg) {
            boolean returnAfterProcess = false;
            if (printlnMethod != null) {
                try {
                    printlnMethod.invoke(null, priority, tag, msg);
                    returnAfterProcess = true;
                } catch (Throwable th) {
                    // After a failed invoke the method is dropped, so this call and all later ones
                    // use the direct Log.println path.
                    printlnMethod = null;
                }
            }
            if (!returnAfterProcess) {
                Log.println(priority, tag, msg);
            }
        }
    }
}
