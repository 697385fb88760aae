/*
 * Implements IWMLLogService by passing each level's tag and message straight to the matching
 * static AdapterForTLog method, with no filtering or formatting in between.
 */
package com.taobao.windmill.service;

import com.taobao.tlog.adapter.AdapterForTLog;

public class WMLLogServiceImpl implements IWMLLogService {

    @Override
    public void logd(String tag, String msg) {
        AdapterForTLog.logd(tag, msg);
    }

    @Override
    public void loge(String tag, String msg) {
        AdapterForTLog.loge(tag, msg);
    }

    @Override
    public void logi(String tag, String msg) {
        AdapterForTLog.logi(tag, msg);
    }

    @Override
    public void logw(String tag, String msg) {
        AdapterForTLog.logw(tag, msg);
    }
}
