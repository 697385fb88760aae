/*
 * Every overload passes the message through String.valueOf, so a null message is logged as the
 * text "null" and does not fail; overloads that take a module prefix the tag with it.
 */
package com.taobao.message.datasdk.ext.wx.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes WxLog's lines to logcat, tagged with the module when one is given.
 */
class LogHelper {

    /**
     * A null or empty module leaves the tag as it is; module "net" with tag "Http" gives
     * "net_Http".
     */
    private static String tag(String tag, String module) {
        return TextUtils.isEmpty(module) ? tag : module + "_" + tag;
    }

    /**
     * The two-argument forms always log under the bare tag.
     */
    static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void d(String tag, String module, String msg) {
        Log.d(tag(tag, module), String.valueOf(msg));
    }

    static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    static void i(String tag, String module, String msg) {
        Log.i(tag(tag, module), String.valueOf(msg));
    }

    static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    static void w(String tag, String module, String msg) {
        Log.w(tag(tag, module), String.valueOf(msg));
    }

    static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    static void e(String tag, String module, String msg) {
        Log.e(tag(tag, module), String.valueOf(msg));
    }
}
