/*
 * Adapts the network library's IANLog interface to WxLog: every level logs under the IMUpload tag
 * and prefixes the caller's tag to the message, so tag "Net" with "start" becomes "Net:start".
 */
package com.alibaba.mobileim.upload.im;

import com.alibaba.anynetwork.log.IANLog;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 *
 * 带 TAG 的 Log
 *
 *
 */
public class IMLogProxy implements IANLog {

    @Override
    public void v(String tag, String msg) {
        WxLog.v(IMUploadRequest.TAG, tag + ":" + msg);

    }

    @Override
    public void d(String tag, String msg) {
        WxLog.d(IMUploadRequest.TAG, tag + ":" + msg);

    }

    @Override
    public void i(String tag, String msg) {
        WxLog.i(IMUploadRequest.TAG, tag + ":" + msg);

    }

    @Override
    public void w(String tag, String msg) {
        WxLog.w(IMUploadRequest.TAG, tag + ":" + msg);

    }

    @Override
    public void e(String tag, String msg) {
        WxLog.e(IMUploadRequest.TAG, tag + ":" + msg);

    }

    /**
     * The Throwable overloads pass the exception on to WxLog unchanged.
     */
    @Override
    public void e(String tag, String msg, Throwable throwable) {
        WxLog.e(IMUploadRequest.TAG, tag + ":" + msg, throwable);

    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        WxLog.w(IMUploadRequest.TAG, tag + ":" + msg, throwable);

    }

}
