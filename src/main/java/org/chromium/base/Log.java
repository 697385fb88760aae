/*
 * Wraps android.util.Log: each level method formats the template with String.format under
 * Locale.US, appends the stack trace when the last argument is a Throwable, and prints at the
 * matching priority. rInfo prints its message as given, without formatting.
 */
package org.chromium.base;

import java.util.Locale;

/**
 * Engine logging on top of android.util.Log: the message is a format template, and a trailing
 * Throwable argument is logged with its stack trace.
 */
public class Log {
    private Log() {
    }

    private static String formatLog(String messageTemplate, Object... params) {
        if (params != null && params.length > 0) {
            try {
                // A template that does not match its arguments makes String.format throw; the raw
                // template is logged instead, so the caller does not fail.
                return String.format(Locale.US, messageTemplate, params);
            } catch (RuntimeException e) {
                return messageTemplate;
            }
        }
        // With no arguments the template is not formatted, so a literal % in it is printed
        // unchanged.
        return messageTemplate;
    }

    private static Throwable getThrowableToLog(Object[] args) {
        if (args == null || args.length == 0) return null;
        Object last = args[args.length - 1];
        // A Throwable can also fill a %s in the template and is still taken for the stack trace;
        // e.g. ("failed %s", ex) logs the message with the exception's text, then the trace.
        return last instanceof Throwable ? (Throwable) last : null;
    }

    private static void print(int priority, String tag, String messageTemplate, Object... args) {
        // A null template is logged as the text null.
        String message = formatLog(String.valueOf(messageTemplate), args);
        Throwable tr = getThrowableToLog(args);
        if (tr != null) {
            message = message + '\n' + android.util.Log.getStackTraceString(tr);
        }
        android.util.Log.println(priority, tag, message);
    }

    public static void v(String tag, String messageTemplate, Object... args) {
        print(android.util.Log.VERBOSE, tag, messageTemplate, args);
    }

    public static void d(String tag, String messageTemplate, Object... args) {
        print(android.util.Log.DEBUG, tag, messageTemplate, args);
    }

    public static void i(String tag, String messageTemplate, Object... args) {
        print(android.util.Log.INFO, tag, messageTemplate, args);
    }

    /** Info line that release builds keep as well. */
    public static void rInfo(String tag, String message) {
        android.util.Log.println(android.util.Log.INFO, tag, String.valueOf(message));
    }

    public static void w(String tag, String messageTemplate, Object... args) {
        print(android.util.Log.WARN, tag, messageTemplate, args);
    }

    public static void e(String tag, String messageTemplate, Object... args) {
        print(android.util.Log.ERROR, tag, messageTemplate, args);
    }

    public static void wtf(String tag, String messageTemplate, Object... args) {
        print(android.util.Log.ASSERT, tag, messageTemplate, args);
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
