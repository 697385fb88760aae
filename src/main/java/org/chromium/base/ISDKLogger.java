package org.chromium.base;

/**
 * Receives the engine's network log lines and holds the logging switch and level.
 */
public interface ISDKLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    boolean getEnable();

    void setEnable(boolean enable);

    int getLogLevel();

    void setLogLevel(int level);
}
