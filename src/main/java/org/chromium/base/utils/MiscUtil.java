/*
 * Small static helpers: finding the Activity or Application behind a wrapped Context, holding the
 * application context the preference code relies on, formatting times, counting path separators,
 * and returning fixed version strings to native code. The getConfig and setConfig overloads
 * forward to AsyncSharedPreferences. Their two-argument forms use the file named by PREF_NAME.
 */
package org.chromium.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNativeUnchecked;

public class MiscUtil {
    /**
     * Set by setContext. Until then, getContext falls back to
     * ContextUtils.getApplicationContext(), which AsyncSharedPreferences uses for every disk
     * access.
     */
    private static Context sAppContext = null;

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It stops with null at the first
     * context that is neither an Activity nor a wrapper, such as the plain base context beneath an
     * Application.
     */
    public static Activity activityFromContext(Context context) {
        while (context != null) {
            if (context instanceof Activity)
                return (Activity) context;
            if (context instanceof ContextWrapper)
                context = ((ContextWrapper) context).getBaseContext();
            else
                break;
        }
        return null;
    }

    /**
     * Unlike activityFromContext, a context that is not a wrapper does not end the search: the
     * search moves to its application context instead. For an Activity, this walks the Activity,
     * then its base context, then that context's application context. The result is null only when
     * a getApplicationContext call returns null.
     */
    public static Application applicationFromContext(Context context) {
        while (context != null) {
            if (context instanceof Application)
                return (Application) context;
            if (context instanceof ContextWrapper)
                context = ((ContextWrapper) context).getBaseContext();
            else
                context = context.getApplicationContext();
        }
        return null;
    }

    public static void clearConfig(String pref) {
        AsyncSharedPreferences.clearConfig(pref);
    }

    @CalledByNativeUnchecked
    public static String coreVersion() {
        return "4.0.0.1";
    }

    @CalledByNativeUnchecked
    public static String webviewSdkVersion() {
        return "3.22.1.115_210401185030";
    }

    public static String contextDesc(Context context) {
        // Returns an empty string for null, so the result can go straight into log messages.
        if (context == null) {
            return "";
        }
        return "context: " + context.toString() + ", activity: " + activityFromContext(context)
                + ", application: " + applicationFromContext(context);
    }

    public static String currentTimeMillis() {
        return MiscUtil.milliSecondsToString(System.currentTimeMillis());
    }

    public static String getConfig(String pref, String key, String def) {
        return AsyncSharedPreferences.getConfig(pref, key, def);
    }

    public static Context getContext() {
        if (sAppContext != null) {
            return sAppContext;
        } else {
            return ContextUtils.getApplicationContext();
        }
    }

    /**
     * A new formatter is built on each call, so no formatter state is shared between threads. The
     * output has month, day and time with milliseconds, but no year. Any failure yields an empty
     * string.
     */
    public static String milliSecondsToString(final long time_ms) {
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",
                    Locale.getDefault());
            return sdf.format(new Date(time_ms));
        } catch (final Throwable e) {
            return "";
        }
    }

    /**
     * Counts occurrences of File.separatorChar, not path segments. With "/" as the separator,
     * "/a/b" gives 2, "a/b/" gives 2, "a" gives 0, and a null or empty path gives 0.
     */
    public static int pathDepth(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int depth = 0;
        int pos = 0;
        while (true) {
            pos = path.indexOf(File.separatorChar, pos);
            if (pos == -1) {
                return depth;
            }
            pos++;
            depth++;
        }
    }

    public static void setConfig(String pref, String key, String value) {
        AsyncSharedPreferences.setConfig(pref, key, value);
    }

    /**
     * Stores the application context rather than the argument, so an Activity passed in is not
     * retained. A null argument, or one with a null application context, leaves the current value
     * unchanged.
     */
    public static void setContext(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        sAppContext = context.getApplicationContext();
    }

    private static final String PREF_NAME = "u4sdk";
    
    public static String getConfig(String key, String def) {
        return getConfig(PREF_NAME, key, def);
    }

    public static void setConfig(String key, String value) {
        setConfig(PREF_NAME, key, value);
    }

    public static int getConfig(String pref, String key, int def) {
        return AsyncSharedPreferences.getConfig(pref, key, def);
    }

    public static void setConfig(String pref, String key, int value) {
        AsyncSharedPreferences.setConfig(pref, key, value);
    }

    public static int getConfig(String key, int def) {
        return getConfig(PREF_NAME, key, def);
    }

    public static void setConfig(String key, int value) {
        setConfig(PREF_NAME, key, value);
    }

    public static long getConfig(String pref, String key, long def) {
        return AsyncSharedPreferences.getConfig(pref, key, def);
    }

    public static void setConfig(String pref, String key, long value) {
        AsyncSharedPreferences.setConfig(pref, key, value);
    }

    public static long getConfig(String key, long def) {
        return getConfig(PREF_NAME, key, def);
    }

    public static void setConfig(String key, long value) {
        setConfig(PREF_NAME, key, value);
    }
}
