/*
 * Synchronous MTOP call that asks the server for the authorization status of an app's scopes under
 * an access token. The params send appkey, scopes and accessToken. The success hook pulls out the
 * "authStatus" object, while the failure hook returns an object naming the API instead of null.
 */
package com.taobao.windmill.bundle.wopc.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.bundle.network.MtopRequestParams;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class CheckAuthClient extends SyncMtopRequestClient<CheckAuthClient.CheckAuthParams, JSONObject> {

    public CheckAuthClient(CheckAuthParams params) {
        super(params);
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Needs a session and ecode, the same pair that every client here overriding
        // configMtopRequest sets.
        mtopRequest.setNeedSession(true);
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        super.configRemoteBusiness(mtopBusiness);
        // useWua is turned on here and in the token create and change clients.
        mtopBusiness.useWua();
    }

    @Override
    protected JSONObject configSuccessResponse(String mtopData) {
        // Null when "data" is absent or empty, or when it lacks an "authStatus" object.
        JSONObject authStatus = null;
        JSONObject jsonObject = JSON.parseObject(mtopData);
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null && !data.isEmpty()) {
            authStatus = data.getJSONObject("authStatus");
        }
        return authStatus;
    }

    @Override
    protected JSONObject configFailureResponse(String errorInfo) {
        // errorInfo is not used; the result holds only "api" with the API name, so callers see a
        // non-null object on failure.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("api", getApiName());
        return jsonObject;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.auth.check";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static class CheckAuthParams extends MtopRequestParams {

        private String appKey;
        private String scopes;
        private String accessToken;

        public CheckAuthParams(String appKey, String scopes, String accessToken) {
            this.appKey = appKey;
            this.scopes = scopes;
            this.accessToken = accessToken;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<>();
            // Sent as lowercase "appkey", while the token create request uses "appKey".
            map.put("appkey", appKey);
            map.put("scopes", scopes);
            map.put("accessToken", accessToken);
            return map;
        }
    }
}
