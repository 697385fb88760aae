/*
 * Receives one JSON object holding an asynchronous message query's result.
 */
package com.taobao.txp.new_msg;

import org.json.JSONObject;

/**
 * 消息服务的异步结果回调
 */
public interface MsgCallback {
    void onData(JSONObject object);
}
