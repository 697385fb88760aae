/*
 * Callback for model data loads: reports a DataLoadEvent under an event name, optionally with
 * data, and reports errors with code, message, event name and data.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;

/**
 * mtop model 回调
 */

public interface MtopModelLoadDataCallBack {

    void onLoadEvent(DataLoadEvent dataLoadEvent, String eventName);

    void onLoadEvent(DataLoadEvent dataLoadEvent, String eventName, Object data);

    void onError(String errorCode, String errorMsg, String eventName, Object data);
}
