/*
 * Formats messages and writes them to the Android log at error or info priority, adding two extra
 * lines for an optional trailing Throwable. The info and errorFormat methods format the pattern,
 * take a Throwable from the last argument, and pass both to printLog. printLog writes each line
 * through ReflectivePrinter, which looks up Log.println once at class load and calls it directly
 * whenever that lookup or a call fails.
 */
package com.uc.sandboxExport.helper;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;

public final class LogHelper {
    /**
     * Returns the pattern unchanged when there are no arguments, so a literal percent sign
     * survives, and also when String.format throws; for example format("n=%d", "x") fails the
     * conversion and returns "n=%d".
     */
    public static String format(String pattern, Object... args) {
        try {
            if (!(args == null || args.length == 0)) {
                pattern = String.format(Locale.getDefault(), pattern, args);
            }
        } catch (Throwable unused) {
        }
        return pattern;
    }

    public static void errorFormat(String tag, String pattern, Object... args) {
        String format = format(pattern, args);
        // The Throwable was also passed to format above, and String.format ignores surplus
        // arguments, so errorFormat("T", "failed %s", name, e) logs "failed <name>" and then e.
        Throwable extractThrowable = extractThrowable(args);
        if (extractThrowable != null) {
            error(tag, format, extractThrowable);
        } else {
            error(tag, format);
        }
    }

    // Calls Log.println through reflection, falling back to a direct call if that fails.
    static final class ReflectivePrinter {
        private static Method printlnMethod = null;

        public static void printLog(int priority, String tag, String msg) {
            Method method = printlnMethod;
            if (method != null) {
                try {
                    method.invoke(null, Integer.valueOf(priority), tag, msg);
                    return;
                } catch (Throwable unused) {
                    // Clearing the cached method sends this call and every later one to the direct
                    // Log.println below.
                    printlnMethod = null;
                }
            }
            Log.println(priority, tag, msg);
        }

        static {
            Method method;
            try {
                method = Class.forName("android.util.Log").getDeclaredMethod("println", Integer.TYPE, String.class, String.class);
            } catch (Throwable unused) {
                method = null;
            }
            printlnMethod = method;
        }
    }

    public static void printLog(int priority, String tag, String msg, Throwable tr) {
        ReflectivePrinter.printLog(priority, tag, msg);
        if (tr != null) {
            ReflectivePrinter.printLog(priority, tag, tr.toString());
            ReflectivePrinter.printLog(priority, tag, Log.getStackTraceString(tr));
        }
    }

    public static void error(String tag, String msg) {
        printLog(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        printLog(Log.ERROR, tag, msg, tr);
    }

    public static Throwable extractThrowable(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        Object last = args[args.length - 1];
        if (last instanceof Throwable) {
            return (Throwable) last;
        }
        return null;
    }

    public static void info(String tag, String pattern, Object... args) {
        String format = format(pattern, args);
        Throwable extractThrowable = extractThrowable(args);
        if (extractThrowable != null) {
            printLog(Log.INFO, tag, format, extractThrowable);
        } else {
            printLog(Log.INFO, tag, format, null);
        }
    }
}
