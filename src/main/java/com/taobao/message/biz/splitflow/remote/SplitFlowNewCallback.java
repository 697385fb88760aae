/*
 * Passes the first success argument of an HTTP response straight to the wrapped callback as a
 * String, with no parsing; an empty argument list becomes onError(1, ""), and a null wrapped
 * callback makes every event a no-op.
 */
package com.taobao.message.biz.splitflow.remote;

import com.alibaba.mobileim.wxlib.callback.IWxCallback;

/**
 * 分流的新Callback
 */
public class SplitFlowNewCallback implements IWxCallback {

    private IWxCallback resultCallback;

    public SplitFlowNewCallback(IWxCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onError(int i, String s) {
        if (null != resultCallback) {
            resultCallback.onError(i, s);
        }
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onSuccess(Object... objects) {
        if (null == resultCallback) {
            return;
        }
        if (objects == null || objects.length == 0) {
            onError(1, "");
            return;
        }
        resultCallback.onSuccess((String) objects[0]);

    }
}
