/*
 * Synchronous MTOP call that creates an access token for an app and a set of scopes. The params
 * send the app key, a fixed domain and the scopes as "authScopes". A successful response is read
 * into a WopcAccessToken holding the token string and its expiry, and any failure gives null.
 */
package com.taobao.windmill.bundle.wopc.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.bundle.network.MtopRequestParams;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class GetAccessTokenClient extends SyncMtopRequestClient<GetAccessTokenClient.AccessTokenParams, WopcAccessToken>{

    public GetAccessTokenClient(AccessTokenParams params) {
        super(params);
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        mtopRequest.setNeedSession(true);
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        super.configRemoteBusiness(mtopBusiness);
        mtopBusiness.useWua();
    }

    @Override
    protected WopcAccessToken configSuccessResponse(String mtopData) {
        // Null means no token; an absent or empty "data" object leads here, as does a failed call.
        WopcAccessToken accessToken = null;
        JSONObject jsonObject = JSON.parseObject(mtopData);
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null && !data.isEmpty()) {
            accessToken = new WopcAccessToken();
            accessToken.accessToken = data.getString("accessToken");
            // getLongValue yields 0 when "expirationTime" is missing, and getString yields null
            // for a missing token, so a partly filled token can come back.
            accessToken.expirationTime = data.getLongValue("expirationTime");
        }
        return accessToken;
    }

    @Override
    protected WopcAccessToken configFailureResponse(String errorInfo) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.auth.create";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static class AccessTokenParams extends MtopRequestParams {

        private String appKey;
        private String scopes;

        public AccessTokenParams(String appKey, String scopes) {
            this.appKey = appKey;
            this.scopes = scopes;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("appKey", appKey);
            // The domain is a constant, not taken from the caller; the license list request sends
            // the same value.
            map.put("domain", "snipcode.taobao.com");
            map.put("authScopes", scopes);
            return map;
        }
    }
}
