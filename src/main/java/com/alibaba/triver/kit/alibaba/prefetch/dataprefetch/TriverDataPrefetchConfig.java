/*
 * Plain serializable description of one prefetch request, with its id, type, params and dependency
 * string, linked through nextPrefetchConfig into a chain of requests.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TriverDataPrefetchConfig implements Serializable {

    /**
     * 唯一id
     */
    public String id;

    /**
     * 预请求数据类型
     */
    public TriverPrefetchType type;

    /**
     * 预请求数据参数
     */
    public JSONObject params;

    /**
     * 数据依赖
     */
    public String prefetchDepends;

    /**
     * 下一个执行的预请求配置
     */
    public TriverDataPrefetchConfig nextPrefetchConfig;
}
