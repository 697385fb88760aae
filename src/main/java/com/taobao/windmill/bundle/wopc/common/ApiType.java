package com.taobao.windmill.bundle.wopc.common;

/**
 * 授权API类型
 */
public enum ApiType {

    /**
     * MTOP
     */
    MTOP,

    /**
     * 行为安全
     */
    HTTP,

    /**
     * headers 中加上风车参数的API调用
     */
    WINDMILL_API;
}
