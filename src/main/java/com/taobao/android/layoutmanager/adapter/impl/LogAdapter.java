/*
 * Routes the layout engine's ILog calls to TLog at the matching level, each under the fixed tag
 * "TNode", with the caller's key and message passed through unchanged.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILog;
import com.taobao.tao.log.TLog;

public class LogAdapter implements ILog {
    /**
     * All five levels share this tag.
     */
    private final String tag = "TNode";

    @Override
    public void logi(String key, String message) {
        TLog.logi(tag, key, message);
    }

    @Override
    public void logv(String key, String message) {
        TLog.logv(tag, key, message);
    }

    @Override
    public void logd(String key, String message) {
        TLog.logd(tag, key, message);
    }

    @Override
    public void logw(String key, String message) {
        TLog.logw(tag, key, message);
    }

    @Override
    public void loge(String key, String message) {
        TLog.loge(tag, key, message);
    }
}
