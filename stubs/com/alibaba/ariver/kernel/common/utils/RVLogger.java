// Stand-in for the Ariver kernel's logger: writes its lines to the host's log proxy (RVLogger.Proxy set through RVProxy) when there is one, else to android.util.Log.
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;

public class RVLogger {

    private static final String DEFAULT_TAG = "AriverKernel";

    /** Where the host wants the kernel's lines. */
    public interface Proxy {
        void d(String module, String msg);

        void debug(String module, String msg);

        void e(String module, String msg, Throwable throwable);

        void w(String module, String msg, Throwable throwable);
    }

    private static Proxy proxy() {
        return RVProxy.get(Proxy.class);
    }

    public static String makeLogTag(String tag) {
        return "Ariver:" + tag;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Proxy proxy = proxy();
        if (proxy != null) {
            proxy.d(tag, String.valueOf(msg));
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Proxy proxy = proxy();
        if (proxy != null) {
            proxy.w(tag, String.valueOf(msg), throwable);
        } else {
            Log.w(tag, String.valueOf(msg), throwable);
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, "", throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Proxy proxy = proxy();
        if (proxy != null) {
            proxy.e(tag, String.valueOf(msg), throwable);
        } else {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }

    /** A stage of the mini-app start with its time, as a debug line. */
    public static void printPerformanceLog(String stage, String msg) {
        d("AriverPerformance", stage + ": " + msg);
    }
}
