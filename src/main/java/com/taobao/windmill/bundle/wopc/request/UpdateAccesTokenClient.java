/*
 * Synchronous MTOP call that submits changes to which scopes are authorized under an access token
 * and returns the server's latest status for each scope. The caller passes the changes as one
 * preformatted string, scopeAuthDiffs, together with the token. Success yields the
 * "scopeLatestStatus" object and failure yields null.
 */
package com.taobao.windmill.bundle.wopc.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.bundle.network.MtopRequestParams;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class UpdateAccesTokenClient extends SyncMtopRequestClient<UpdateAccesTokenClient.AccessTokenParams, JSONObject>{

    public UpdateAccesTokenClient(AccessTokenParams params) {
        super(params);
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        mtopRequest.setNeedSession(true);
        // The session, ecode and useWua settings match the token creation and check clients.
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        super.configRemoteBusiness(mtopBusiness);
        mtopBusiness.useWua();
    }

    @Override
    protected JSONObject configSuccessResponse(String mtopData) {
        JSONObject scopeLatestStatus = null;
        JSONObject jsonObject = JSON.parseObject(mtopData);
        JSONObject data = jsonObject.getJSONObject("data");

        if (data != null && !data.isEmpty()) {
            // Stays null when data is missing or empty, or when it holds no "scopeLatestStatus"
            // object, which callers see the same way as a failed call.
            scopeLatestStatus = data.getJSONObject("scopeLatestStatus");
        }
        return scopeLatestStatus;
    }

    @Override
    protected JSONObject configFailureResponse(String errorInfo) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.auth.change";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static class AccessTokenParams extends MtopRequestParams {

        private String scopeAuthDiffs;
        private String accessToken;

        public AccessTokenParams(String scopeAuthDiffs, String accessToken) {
            this.scopeAuthDiffs = scopeAuthDiffs;
            this.accessToken = accessToken;
        }

        @Override
        public HashMap<String, String> toMap() {
            // Unlike the other requests, no app key is sent; neither value is checked, so nulls go
            // into the map unchanged.
            HashMap<String, String> map = new HashMap<>();
            map.put("scopeAuthDiffs", scopeAuthDiffs);
            map.put("accessToken", accessToken);
            return map;
        }
    }

}
