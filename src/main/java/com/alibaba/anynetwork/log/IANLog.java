package com.alibaba.anynetwork.log;

/**
 * The log that the network layer writes to (set through ANConfig.setLog).
 */
public interface IANLog {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void w(String tag, String message, Throwable throwable);
}
