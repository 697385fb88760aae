/*
 * Callback receiving DataLoadEvent state changes and errors tagged with an API name.
 */
package com.taobao.message.zhouyi.databinding.model;

public interface IDataLoadCallback {
    void onLoadEvent(DataLoadEvent event);
    void onError(String api,String errorCode, Object errorMsg);
}
