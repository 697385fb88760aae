package com.taobao.message.bridge.weex.bridge;

/**
 * Callback of JS method<br/>
 * js回调方法
 * 
 */
public interface JSCallback {
    /**
     * Execute function when js function invoked once<br/>
     * js function执行一次后，不再被管理
     */
    void invoke(Object data);

    /**
     * Execute function many times<br/>
     * js function执行多次
     */
    void invokeAndKeepAlive(Object data);
}
