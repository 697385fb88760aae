/*
 * A Logger backed by TLog that sends every level under the fixed module name "taopai" with the
 * caller's tag. When a throwable is present, the message becomes a tab-indented block. The block
 * holds the message, the exception class and its message, then one line per stack frame.
 */
package com.taobao.taopai.logging;

import com.taobao.tao.log.TLog;

public class TLogLogger implements Logger {

    static String formatMessage(String originalMessage, Throwable throwable) {
        // Without a throwable, the message passes through unchanged.
        if (null == throwable) {
            return originalMessage;
        }
        final StringBuilder builder = new StringBuilder();
        final String exceptionMessage = throwable.getMessage();
        final String exceptionTypeName = throwable.getClass().getName();
        builder.append("\t");
        // Example: "open failed" with an IOException "no file" gives "\topen
        // failed\tjava.io.IOException  no file\n", then one "\tat  " line per frame. A null
        // exception message prints as null.
        builder.append(originalMessage + "\t");
        builder.append(exceptionTypeName);
        builder.append("  ");
        builder.append(exceptionMessage);
        builder.append("\n");
        for (StackTraceElement element : throwable.getStackTrace()) {
            builder.append("\tat  ");
            builder.append(element);
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        TLog.logd("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        TLog.loge("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        TLog.logi("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void v(String tag, String message, Throwable throwable) {
        TLog.logv("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        TLog.logw("taopai", tag, formatMessage(message, throwable));
    }
}
