package com.alibaba.triver.prefetch.core;

/**
 * Exactly one of the two callbacks is expected for each request.
 */
public interface IPrefetchListener {
    /**
     * 获取数据成功的回调
     *
     * @param data 获取到的数据
     */
    void onGetDataSuccess(Object data);

    /**
     * 获取数据失败的回调
     */
    void onGetDataFail();
}
