package com.taobao.taopai.logging;

/**
 * Receives the log lines of Log, one method per level; the throwable may be null.
 */
public interface Logger {

    void d(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);

    void i(String tag, String message, Throwable throwable);

    void v(String tag, String message, Throwable throwable);

    void w(String tag, String message, Throwable throwable);
}
