package org.chromium.base;

/**
 * Receives the engine's own log lines; the four-argument form carries the level first.
 */
public interface ISDKUCLogger {
    void ucLog(String tag, String msg);

    void ucLog(String tag, String msg, Throwable tr);

    void ucLog(String level, String tag, String msg, Throwable tr);
}
