/*
 * Front-end for app logging. Verbose calls go straight to android.util.Log, using a tag built from
 * a module prefix and the calling thread's name. Debug, info, warn and error calls are handed to
 * LogHelper. The Throwable overloads fold the exception's message into the text first, and every
 * method except the Log.v path returns 0.
 */
package com.taobao.message.datasdk.ext.wx.log;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class WxLog {

    /**
     * Only the verbose methods read this threshold; it is fixed at class load to 3 in debug builds
     * and to SPECIAL_LEVEL otherwise.
     */
    private static int sLevel = SysUtil.isDebug() ? 3 : WxLog.SPECIAL_LEVEL;
    private static String DEFAULT_MODULE = "#IM_WX# ";
    public static final int DEBUG = 3;
    public static final int SPECIAL_LEVEL = 255;

    private static final String TAG = "WxLog";

    public static int v(String tag, String msg) {
        // Returns 0 without logging when sLevel is above Log.VERBOSE or the message is null or
        // empty; otherwise the result of Log.v is passed back.
        if (sLevel > Log.VERBOSE || TextUtils.isEmpty(msg)) {
            return 0;
        }
        return Log.v(getTag(DEFAULT_MODULE, tag), msg);
    }

    public static int v(String tag, String module, String msg) {
        if (sLevel > Log.VERBOSE || TextUtils.isEmpty(msg)) {
            return 0;
        }
        return Log.v(getTag(module, tag), msg);
    }

    public static int d(String tag, String msg) {
        LogHelper.d(tag, msg);
        return 0;
    }

    public static int d(String tag, String module, String msg) {
        LogHelper.d(tag,module,msg);
        return 0;
    }

    public static int i(String tag, String msg) {
        LogHelper.i(tag,msg);
        return 0;
    }

    public static int i(String tag, String module, String msg) {
        LogHelper.i(tag,module,msg);
        return 0;
    }

    public static int w(String tag, String msg) {
        LogHelper.w(tag,msg);
        return 0;
    }

    public static int w(String tag, String module, String msg) {
        LogHelper.w(tag,module,msg);
        return 0;
    }

    /**
     * tr must not be null, since its message is read directly; "upload failed" with "timeout"
     * forwards "upload failed timeout", and a null message is appended as the text "null".
     */
    public static int w(String tag, String msg, Throwable tr) {
        LogHelper.w(tag,msg + " " + tr.getMessage());
        return 0;
    }

    public static int w(String tag, String module, String msg, Throwable tr) {
        LogHelper.w(tag,module,msg + " " + tr.getMessage());
        return 0;
    }

    public static int e(String tag, String msg) {
        LogHelper.e(tag,msg);
        return 0;
    }

    public static int e(String tag, String module, String msg) {
        LogHelper.e(tag,module,msg);
        return 0;
    }

    public static int d(String tag, String msg, Throwable e) {
        LogHelper.d(tag,msg + " " + e.getMessage());
        return 0;
    }

    public static int d(String tag, String module, String msg, Throwable e) {
        LogHelper.d(tag,module,msg + " " + e.getMessage());
        return 0;
    }

    public static int e(String tag, String msg, Throwable e) {
        LogHelper.e(tag,msg + " " + e.getMessage());
        return 0;
    }

    public static int e(String tag, String module, String msg, Throwable e) {
        LogHelper.e(tag,module,msg + " " + e.getMessage());
        return 0;
    }

    /**
     * Routed through d, so JSON text is logged as a plain debug line with no pretty-printing.
     */
    public static void json(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * With DEFAULT_MODULE, thread "main" and tag "Chat" this gives "#IM_WX# main Chat"; the
     * module's trailing space separates it from the thread name.
     */
    private static String getTag(String module, String tag) {
        return module + getCurrentThreadName() + " " + tag;
    }

    private static String getCurrentThreadName() {
        String name = Thread.currentThread().getName();
        // A thread with an empty name is labelled with its numeric id instead.
        if (TextUtils.isEmpty(name)) {
            name = "" + Thread.currentThread().getId();
        }
        return name;
    }

}
