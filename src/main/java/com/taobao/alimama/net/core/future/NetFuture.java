/*
 * Handle for one issued request, used to swap its result callback or stop it.
 */
package com.taobao.alimama.net.core.future;

import com.taobao.alimama.net.NetRequestCallback;

/**
 * 一个已发出的请求：可以换回调、取消，或在等待重试时立即重试
 */
public interface NetFuture {
    void setCallback(NetRequestCallback callback);

    void cancel();

    void retryNow();
}
