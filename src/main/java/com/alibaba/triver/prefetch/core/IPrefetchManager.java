package com.alibaba.triver.prefetch.core;

public interface IPrefetchManager {
    /**
     * 开始预加载任务
     *
     * @param prefetchOption 关于本次预加载的参数
     * @param listener       状态回调接口
     */
    void doPrefetch(IPrefetchOption prefetchOption, IPrefetchListener listener);

    /**
     * 开始获取预加载数据
     *
     * @param prefetchOption 关于本次预加载的参数
     * @param listener       状态回调接口
     */
    void getPrefetchData(IPrefetchOption prefetchOption, IPrefetchListener listener);
}
