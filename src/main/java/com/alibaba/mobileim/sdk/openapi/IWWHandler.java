/*
 * Passed to IWWAPI.handlerIntent to receive incoming requests and responses.
 */
package com.alibaba.mobileim.sdk.openapi;

public interface IWWHandler {
    /**
     * 处理千牛的请求
     */
    void onReq(BaseReq baseReq);

    /**
     * 处理千牛的回应
     */
    void onResp(BaseResp baseResp);
}
