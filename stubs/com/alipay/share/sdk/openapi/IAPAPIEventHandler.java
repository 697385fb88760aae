// Stand-in for the Alipay share open SDK: receives requests and responses handed back by the Alipay app.
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
