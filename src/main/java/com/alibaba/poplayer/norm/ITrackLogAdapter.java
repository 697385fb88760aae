/*
 * Receives PopLayer's log lines: PopLayerLog sends errors to Loge(String), plain messages to the
 * short Logi, and categorized ones to the six-argument Logi.
 */
package com.alibaba.poplayer.norm;

public interface ITrackLogAdapter {
    void Loge(String msg);

    void Logi(String msg, Object... args);

    void Loge(boolean enable, String tag, String module, String formatMessage, String simpleMessage);

    void Logi(boolean enable, String tag, String module, String formatMessage, String simpleMessage, Object... args);
}
