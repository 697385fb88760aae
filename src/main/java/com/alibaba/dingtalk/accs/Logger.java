package com.alibaba.dingtalk.accs;

/**
 * Where the bridge logs (set with BridgeLogger.setLogger).
 */
public interface Logger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
