// Stand-in for the Alipay share open SDK: a request the Alipay app sends to this app.
package com.alipay.share.sdk.openapi;

public class BaseReq {

    public String transaction;
}
