/*
 * Defines a data prefetcher. It is set up by init, asked through interceptPrefetch, and run
 * through doPrefetch to give a TriverDataPrefetchResult. Its cache key, valid time and reusability
 * describe how that result is stored and reused.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

public interface ITriverDataPrefetcher {

    /**
     * Shared key constant available to every implementation.
     */
    String PREFETCH_SOURCE = "prefetch_source";


    /**
     * 初始化
     */
    void init(JSONObject connectInfo, AppNode appNode, AppModel appModel, @Nullable Bundle startParams);

    /**
     * 检测是否需要触发预取
     */
    boolean interceptPrefetch();

    /**
     * 开始预取
     *
     * @return 预取结果数据
     */
    TriverDataPrefetchResult doPrefetch();

    /**
     * 获取缓存数据的key
     */
    String getCacheKey();

    /**
     * 预取数据的缓存时间
     */
    long getCacheValidTime();

    /**
     * 预取数据的是否允许重复读取 如果这条数据只允许被使用一次就返回false
     */
    boolean isCacheReusable();

}
