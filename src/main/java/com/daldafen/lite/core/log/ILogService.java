/*
 * Logging contract: one string-message method per level (debug, error, info, verbose, warn) taking
 * refId, tag and message, throwable overloads for error and warn, and a debug-mode switch.
 */
package com.daldafen.lite.core.log;

import com.daldafen.lite.module.core.boot.IService;

public interface ILogService extends IService {
    void logd(String refId, String tag, String msg);

    void loge(String refId, String tag, String msg);

    void logi(String refId, String tag, String msg);

    void logv(String refId, String tag, String msg);

    void logw(String refId, String tag, String msg);

    void setDebug(boolean isDebug);

    void loge(String refId, String tag, Throwable e);

    void logw(String refId, String tag, Throwable e);
}
