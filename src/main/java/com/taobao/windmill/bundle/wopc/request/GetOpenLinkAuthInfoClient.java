/*
 * Synchronous MTOP call that fetches the authorization details for one app and scope: user id,
 * title, logo, protocol name and link, and an array of hint entries. The result is a
 * WopcOpenLinkAuthInfo returned as WopcAuthInfo, or null on failure or empty data.
 */
package com.taobao.windmill.bundle.wopc.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.MtopRequestParams;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;
import com.taobao.windmill.bundle.wopc.model.WopcAuthInfo;
import com.taobao.windmill.bundle.wopc.model.WopcOpenLinkAuthInfo;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

public class GetOpenLinkAuthInfoClient extends SyncMtopRequestClient<GetOpenLinkAuthInfoClient.OpenLinkAuthInfoParams, WopcAuthInfo> {
    public GetOpenLinkAuthInfoClient(OpenLinkAuthInfoParams params) {
        super(params);
    }

    /**
     * Sets session and ecode like the other clients, but unlike the token and check clients it
     * does not override configRemoteBusiness to turn on useWua.
     */
    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        mtopRequest.setNeedSession(true);
        mtopRequest.setNeedEcode(true);
    }

    @Override
    protected WopcAuthInfo configSuccessResponse(String mtopData) {
        // Declared as the subclass so its extra fields can be set before it is returned as
        // WopcAuthInfo.
        WopcOpenLinkAuthInfo authInfo = null;
        JSONObject jsonObject = JSON.parseObject(mtopData);
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null && !data.isEmpty()) {
            authInfo = new WopcOpenLinkAuthInfo();
            authInfo.userId = data.getString("userId");
            authInfo.title = data.getString("title");
            authInfo.logo = data.getString("logo");
            authInfo.protocolName = data.getString("protocolName");
            authInfo.protocolUrl = data.getString("protocolUrl");
            // authHint is kept as the raw JSON array; each field is null when its key is missing.
            authInfo.authHint = data.getJSONArray("authHint");
        }
        return authInfo;
    }

    @Override
    protected WopcAuthInfo configFailureResponse(String errorInfo) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.openlink.auth.info.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static class OpenLinkAuthInfoParams extends MtopRequestParams {
        private String appKey;
        private String scope;
        private String appId;

        /**
         * The parameter order is appKey, appId, scope, which differs from the field order, so
         * callers must follow the constructor's order.
         */
        public OpenLinkAuthInfoParams(String appKey, String appId, String scope) {
            this.appKey = appKey;
            this.scope = scope;
            this.appId = appId;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("appKey", appKey);
            map.put("appId", appId);
            map.put("scope", scope);
            return map;
        }
    }
}
