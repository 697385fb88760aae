package com.taobao.windmill.support;

/**
 * The answer of a link lookup.
 */
public interface WMLLinkCallBack<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
