/*
 * Converts the raw response bytes of the error-guide request into typed results for
 * AsyncRequestClient. On success, the body's "data" member is parsed into an ErrorGuideRspData. On
 * failure, that same member is returned as a JSONObject.
 */
package com.alibaba.triver.kit.error;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class ErrorGuideRequest extends AsyncRequestClient<ErrorGuideParams, ErrorGuideRspData, JSONObject> {

    public ErrorGuideRequest(ErrorGuideParams params, CommonListener<ErrorGuideRspData, JSONObject> commonListener) {
        super(params, commonListener);
    }

    @Override
    protected ErrorGuideRspData configSuccessResponse(byte[] bytes) {
        // The bytes are decoded with the platform default charset. If parsing gives null, the
        // method returns null rather than a response object.
        JSONObject jsonObject = JSON.parseObject(new String(bytes));
        if (jsonObject != null) {
            return JSON.parseObject(jsonObject.getString("data"), ErrorGuideRspData.class);
        }
        return null;
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        JSONObject jsonObject = JSON.parseObject(new String(bytes));
        if (jsonObject != null) {
            return jsonObject.getJSONObject("data");
        }
        return null;
    }

}
