package com.taobao.message.zhouyi.databinding.model;

public enum DataLoadEvent {
    LOADING,
    /**
     * The comments on these values say: reloading, no network, no data from the server, and
     * success with non-empty data.
     */
    RELOADING, /*重新加载*/
    NO_NET, /*无网络*/
    NO_DATA, /*服务器请求无数据下发*/
    SUCCESS, /*请求成功后，下发数据不为空*/
}
