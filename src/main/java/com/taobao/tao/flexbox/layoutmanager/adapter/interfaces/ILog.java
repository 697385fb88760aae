/*
 * Has five log levels, each taking a tag and a message, which implementations route to the host's
 * logger.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * The engine's log sink.
 */
public interface ILog {
    void logi(String tag, String msg);

    void logv(String tag, String msg);

    void logd(String tag, String msg);

    void logw(String tag, String msg);

    void loge(String tag, String msg);
}
