package com.taobao.alimama.cpm;

/**
 * 下拉刷新请求
 */
public class PullToRefresh {

    /**
     * 下拉发生时间
     */
    public long timestamp;
}
