/*
 * Implements the log service by forwarding every call unchanged to the static TLog method of the
 * same level, so refId, tag and message reach TLog as given. setDebug is the one exception: it
 * toggles debug mode on the shared TLogInitializer, the same switch BundleLog turns on at startup
 * for debug builds.
 */
package com.daldafen.lite.core.log.service;

import com.daldafen.lite.core.log.ILogService;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

public class LogServiceImpl implements ILogService {
    @Override
    public void logd(String refId, String tag, String msg) {
        TLog.logd(refId, tag, msg);
    }

    @Override
    public void loge(String refId, String tag, String msg) {
        TLog.loge(refId, tag, msg);

    }

    @Override
    public void logi(String refId, String tag, String msg) {
        TLog.logi(refId, tag, msg);
    }

    @Override
    public void logv(String refId, String tag, String msg) {
        TLog.logv(refId, tag, msg);
    }

    @Override
    public void logw(String refId, String tag, String msg) {
        TLog.logw(refId, tag, msg);
    }

    @Override
    public void setDebug(boolean isDebug) {
        TLogInitializer.getInstance().setDebugMode(isDebug);
    }

    @Override
    public void loge(String refId, String tag, Throwable e) {
        TLog.loge(refId, tag, e);
    }

    @Override
    public void logw(String refId, String tag, Throwable e) {
        TLog.logw(refId, tag, e);
    }
}
