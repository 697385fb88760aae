/*
 * Sends an AddAddrReqBody through AsyncRequestClient and turns the raw reply bytes into what its
 * listener receives.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Saves a new delivery address. The answer's "data" is the result; a failure hands back its
 * "data" object.
 */
public class AddAddrRequest extends AsyncRequestClient<AddAddrReqBody, AddAddrRspData, JSONObject> {

    public AddAddrRequest(AddAddrReqBody body, CommonListener<AddAddrRspData, JSONObject> listener) {
        super(body, listener);
    }

    @Override
    protected AddAddrRspData configSuccessResponse(byte[] bytes) {
        // Bytes are decoded with the platform default charset. If the whole body parses to null,
        // the result is null.
        JSONObject body = JSON.parseObject(new String(bytes));
        // data is read as text and parsed again into AddAddrRspData, so a reply without data
        // yields null.
        return body == null ? null : JSON.parseObject(body.getString("data"), AddAddrRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        JSONObject body = JSON.parseObject(new String(bytes));
        // Unlike the success path, the failure keeps data as an untyped JSONObject, or null when
        // it is absent.
        return body == null ? null : body.getJSONObject("data");
    }
}
