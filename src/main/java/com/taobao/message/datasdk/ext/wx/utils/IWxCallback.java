package com.taobao.message.datasdk.ext.wx.utils;

/**
 * Result of an asynchronous WangXin call: progress, then success with its results or an error.
 */
public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int errCode, String info);

    void onProgress(int progress);
}
