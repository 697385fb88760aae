/*
 * Synchronous MTOP call that asks the server to invalidate an app's access token and reports
 * whether it worked. Parsing a success gives a Boolean, and a failed call gives null, so callers
 * see three outcomes: true, false or null.
 */
package com.taobao.windmill.bundle.wopc.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.MtopRequestParams;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class SyncClearWMLAuthInfoClient extends SyncMtopRequestClient<SyncClearWMLAuthInfoClient.ClearWMLAuthInfoParams, Boolean> {

    public SyncClearWMLAuthInfoClient(ClearWMLAuthInfoParams params) {
        super(params);
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        mtopRequest.setNeedSession(true);
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected Boolean configSuccessResponse(String mtopData) {
        // Missing or empty data gives false. Data with a "result" key gives that value parsed as a
        // boolean, so "true" in any letter case is true and anything else, null included, is
        // false. Data without the key counts as success and gives true.
        Boolean result = false;
        JSONObject jsonObject = JSON.parseObject(mtopData);
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null && !data.isEmpty()) {
            try {
                if (data.containsKey("result")) {
                    return Boolean.parseBoolean(data.getString("result"));
                }
            } catch (Exception e) {
                return result;
            }
            return true;
        }
        return result;
    }

    @Override
    protected Boolean configFailureResponse(String errorInfo) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.openlink.auth.accesstoken.invalid";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static class ClearWMLAuthInfoParams extends MtopRequestParams {
        private String accessToken;

        public ClearWMLAuthInfoParams(String appKey, String accessToken) {
            this.accessToken = accessToken;
            this.appKey = appKey;
        }
        private String appKey;

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("appKey", appKey);
            map.put("accessToken", accessToken);
            return map;
        }
    }
}
