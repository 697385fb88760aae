/*
 * Each message goes to logcat under the tag "PopLayer" and to the host log adapter when one is
 * set. Error logging always runs, plain messages only when DEBUG is on, and categorized messages
 * reach the adapter whatever DEBUG is.
 */
package com.alibaba.poplayer.utils;

import android.util.Log;

import com.alibaba.poplayer.norm.ITrackLogAdapter;

/**
 * PopLayer 日志：写到 logcat，并交给宿主设置的日志适配器（控制台、TLog）。
 */
public class PopLayerLog {
    private static final String TAG = "PopLayer";

    /**
     * 调试日志开关，PopLayer.setup 按宿主的 debug 状态设置。
     */
    public static boolean DEBUG = false;

    private static ITrackLogAdapter sLogAdapter;

    public static void setLogAdapter(ITrackLogAdapter logAdapter) {
        sLogAdapter = logAdapter;
    }

    public static void log(String msg, Throwable throwable) {
        // The adapter gets the message with the throwable's text appended, while logcat gets the
        // throwable itself for its stack trace.
        String message = msg + (throwable != null ? " " + throwable : "");
        Log.e(TAG, msg, throwable);
        if (sLogAdapter != null) {
            sLogAdapter.Loge(message);
        }
    }

    public static void log(String formatMessage, Object... args) {
        if (!DEBUG) {
            return;
        }
        String message = format(formatMessage, args);
        Log.i(TAG, message);
        if (sLogAdapter != null) {
            sLogAdapter.Logi(message);
        }
    }

    /**
     * 分类日志：category 是模块名（triggerEvent、configUpdate、containerLifeCycle...），uuid 是配置项。
     */
    public static void log(String category, String uuid, String formatMessage, Object... args) {
        // Logcat gets a line built by formatTrackLog; the adapter gets the raw format and args,
        // with uuid as both tag and simple message, and does its own formatting.
        if (DEBUG) {
            Log.i(TAG, formatTrackLog(category, formatMessage, uuid, args));
        }
        if (sLogAdapter != null) {
            sLogAdapter.Logi(true, uuid, category, formatMessage, uuid, args);
        }
    }

    /**
     * 拼出写入 TLog 的一行：模块、配置项和格式化后的内容。
     */
    public static String formatTrackLog(String module, String formatMessage, String simpleMessage, Object... args) {
        // Example: module "triggerEvent", simple message "abc" and "times used up" give
        // "[triggerEvent][abc]times used up"; an empty or null simple message drops its brackets.
        return "[" + module + "]" + (simpleMessage == null || simpleMessage.isEmpty() ? "" : "[" + simpleMessage + "]")
                + format(formatMessage, args);
    }

    private static String format(String formatMessage, Object... args) {
        if (formatMessage == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return formatMessage;
        }
        try {
            // "{%s}" placeholders become "%s", so "shouldPop={%s}" with true yields
            // "shouldPop=true"; a format that does not fit its args returns the raw text instead
            // of throwing.
            return String.format(formatMessage.replace("{%s}", "%s"), args);
        } catch (Throwable e) {
            return formatMessage;
        }
    }
}
