/*
 * Joins a message from its parts and sends it, with a numeric level and a tag, to the LogProvider
 * from ConfigManager, or to logcat when there is none. It also turns exceptions into stack-trace
 * text and packs runtime errors for MessageMonitor to pass on.
 */
package com.taobao.message.kit.util;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.LogProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * 消息模块日志：交给配置的 LogProvider，没有时写 logcat。级别 0 到 4 依次为 v、i、d、w、e（同 MonitorGuardian）。
 */
public class MessageLog {

    public static boolean isDebug() {
        return Env.isDebug();
    }

    public static void v(String tag, Object... msgs) {
        log(0, tag, msgs);
    }

    public static void i(String tag, Object... msgs) {
        log(1, tag, msgs);
    }

    public static void d(String tag, Object... msgs) {
        log(2, tag, msgs);
    }

    public static void w(String tag, Object... msgs) {
        log(3, tag, msgs);
    }

    public static void e(String tag, Object... msgs) {
        log(4, tag, msgs);
    }

    public static String getStackTrace(Throwable e) {
        // Empty text for null, so callers can log or attach the result without a check.
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 运行时错误上报：交给配置的 IRTExceptionHandler，功能点记上报方的标识。
     */
    public static void reportRTError(MsgErrorCode errorCode, Throwable e, Map<String, String> ext, String function) {
        MsgRTExceptionInfo info = new MsgRTExceptionInfo();
        info.setmErrCode(errorCode);
        // The stack trace is set only for a real throwable, while the error code, extras and
        // function are set even when null.
        if (e != null) {
            info.setmException(getStackTrace(e));
        }
        info.setmExtParams(ext);
        info.setmFunction(function);
        MessageMonitor.submitRTError(info);
    }

    private static void log(int level, String tag, Object... msgs) {
        StringBuilder builder = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                // Parts are joined with no separator; a throwable becomes its full stack trace and
                // null becomes "null", so ("id=", 5, null) gives "id=5null".
                builder.append(msg instanceof Throwable ? getStackTrace((Throwable) msg) : String.valueOf(msg));
            }
        }
        String content = builder.toString();
        LogProvider provider = ConfigManager.getInstance().getLogAdapter();
        // A configured provider receives every level, and logcat is used only when none is set.
        if (provider != null) {
            provider.log(level, tag, content);
            return;
        }
        switch (level) {
            case 0: Log.v(tag, content); break;
            case 1: Log.i(tag, content); break;
            case 2: Log.d(tag, content); break;
            case 3: Log.w(tag, content); break;
            // Level 4 and any other level outside 0 to 3 go to the error log.
            default: Log.e(tag, content); break;
        }
    }
}
