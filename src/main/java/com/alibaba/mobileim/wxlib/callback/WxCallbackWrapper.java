package com.alibaba.mobileim.wxlib.callback;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 * A WangXin callback that answers only what it overrides; progress is ignored.
 */
public abstract class WxCallbackWrapper implements IWxCallback {

    @Override
    public void onSuccess(Object... result) {
    }

    @Override
    public void onError(int errCode, String info) {
    }

    @Override
    public void onProgress(int progress) {
    }
}
