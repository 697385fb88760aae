// Stand-in for the DingTalk wukong IM SDK: the result callback of its calls.
package com.alibaba.wukong;

public interface Callback<T> {

    void onSuccess(T result);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
