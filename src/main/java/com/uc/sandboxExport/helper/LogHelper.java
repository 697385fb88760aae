package com.uc.sandboxExport.helper;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;

public final class LogHelper {
    public static String format(String str, Object... objArr) {
        try {
            // Formatting failures of any kind are swallowed, so a bad pattern or argument mismatch
            // logs the raw pattern instead of throwing.
            if (!(objArr == null || objArr.length == 0)) {
                str = String.format(Locale.getDefault(), str, objArr);
            }
        } catch (Throwable unused) {
        }
        return str;
    }

    public static void errorFormat(String str, String str2, Object... objArr) {
        String format = format(str2, objArr);
        // A Throwable passed as the last argument both fills a format slot and gets its stack
        // trace logged.
        Throwable extractThrowable = extractThrowable(objArr);
        if (extractThrowable != null) {
            error(str, format, extractThrowable);
        } else {
            error(str, format);
        }
    }

    // Calls Log.println through reflection, falling back to a direct call if that fails.
    static final class ReflectivePrinter {
        private static Method printlnMethod = null;

        public static void printLog(int i, String str, String str2) {
            Method method = printlnMethod;
            if (method != null) {
                try {
                    // The first success returns, so each message is printed exactly once.
                    method.invoke(null, Integer.valueOf(i), str, str2);
                    return;
                } catch (Throwable unused) {
                    // After one reflective failure the cached method is dropped, and this and
                    // every later call go straight to Log.println.
                    printlnMethod = null;
                }
            }
            Log.println(i, str, str2);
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

    /**
     * A throwable adds two more lines under the same tag and level: its toString, then its full
     * stack trace.
     */
    public static void printLog(int i, String str, String str2, Throwable th) {
        ReflectivePrinter.printLog(i, str, str2);
        if (th != null) {
            ReflectivePrinter.printLog(i, str, th.toString());
            ReflectivePrinter.printLog(i, str, Log.getStackTraceString(th));
        }
    }

    public static void error(String str, String str2) {
        // 6 is Log.ERROR.
        printLog(6, str, str2, null);
    }

    public static void error(String str, String str2, Throwable th) {
        printLog(6, str, str2, th);
    }

    /**
     * Only the last element is checked; a Throwable anywhere else is ignored, and an empty or null
     * array yields null.
     */
    public static Throwable extractThrowable(Object[] objArr) {
        if (objArr == null || objArr.length == 0) {
            return null;
        }
        Object obj = objArr[objArr.length - 1];
        if (obj instanceof Throwable) {
            return (Throwable) obj;
        }
        return null;
    }

    public static void info(String str, String str2, Object... objArr) {
        String format = format(str2, objArr);
        Throwable extractThrowable = extractThrowable(objArr);
        if (extractThrowable != null) {
            // 4 is Log.INFO.
            printLog(4, str, format, extractThrowable);
        } else {
            printLog(4, str, format, null);
        }
    }
}
