/*
 * Receives an asynchronous request's NetResult, plus progress reports by event, position and
 * percentage.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

/**
 * 网络监听器
 */

public interface NetDataListener {

    public void onDataArrive(NetResult netResult);

    public void onProgress(String event, int position, int percentage);
}
