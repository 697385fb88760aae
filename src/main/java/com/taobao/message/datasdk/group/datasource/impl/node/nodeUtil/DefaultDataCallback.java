/*
 * A data callback that ignores data and completion. On error, and only when debug logging is on,
 * it logs the error code, the message and the detail serialized to JSON, joined by vertical bars.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;

public class DefaultDataCallback<T> implements DataCallback<T> {
    @Override
    public void onData(T data) {
    }

    @Override
    public void onError(String errorCode, String message, Object errorDetail) {
        // Checking debug first means the JSON serialization runs only when the log will be
        // written.
        if (MessageLog.isDebug()) {
            MessageLog.d("DefaultDataCallback", errorCode + "|" + message + "|" + JSON.toJSONString(errorDetail));
        }
    }

    @Override
    public void onComplete() {
    }

}
