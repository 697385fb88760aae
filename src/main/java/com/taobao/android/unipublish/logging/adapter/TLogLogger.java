/*
 * Adapts Logger to TLog, sending every level under the module name "taopai" after formatMessage
 * folds any throwable into the message text.
 */
package com.taobao.android.unipublish.logging.adapter;

import com.taobao.android.unipublish.logging.Logger;
import com.taobao.tao.log.TLog;

public class TLogLogger implements Logger {

    /**
     * A null throwable returns the message unchanged. Otherwise the layout is tab, message, tab,
     * exception class name, two spaces, exception message, newline, then one tab-indented line per
     * stack frame. For example, message "upload" with an IOException "timeout" starts
     * "\tupload\tjava.io.IOException  timeout\n". A throwable whose getMessage is null adds the
     * text "null".
     */
    static String formatMessage(String message, Throwable e) {
        if (e == null) {
            return message;
        }
        StringBuilder sb = new StringBuilder();
        String errMsg = e.getMessage();
        String errName = e.getClass().getName();
        sb.append("\t");
        sb.append(message + "\t");
        sb.append(errName);
        sb.append("  ");
        sb.append(errMsg);
        sb.append("\n");
        for (StackTraceElement element : e.getStackTrace()) {
            sb.append("\tat  ");
            sb.append(element);
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public void v(String tag, String message, Throwable throwable) {
        TLog.logv("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        TLog.logd("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        TLog.logi("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        TLog.logw("taopai", tag, formatMessage(message, throwable));
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        TLog.loge("taopai", tag, formatMessage(message, throwable));
    }
}
