package com.taobao.message.container.common.module;

import java.util.Map;

public interface IContextModule extends IModularized{
    /**
     *
     * @param module 模块名
     * @param errorCode 错误代码
     * @param errorMessage 错误信息
     * @param stack 错误日志
     */
    void reportError(String module,String errorCode,String errorMessage,String stack);

    /**
     * Reports a named event with optional extra data.
     */
    void reportEvent(String event,Map<String,Object> extraMap);

    /**
     * Records performance data as a raw map.
     */
    void recordPerf(Map perfData);
}
