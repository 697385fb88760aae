/*
 * Wraps any mtop API as a JSON request. Builder checks that a parameter map, an API name and a
 * version are present, then calls the private constructor, whose parent constructor serializes the
 * map into the request and registers the listener. The chained setters change the shared
 * MtopBusiness in place, so they only affect requests started after they are called. A successful
 * response yields its "data" object, and failures carry no data.
 */
package com.taobao.windmill.bundle.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;

public class CommonRequestClient extends AsyncMtopRequestClient<CommonRequestClient.CommonParams, JSONObject> {

    private String mApiName;
    private String mApiVersion;

    /**
     * The header, JSON-type, auth and open-param setters all return this, so they can be chained
     * after buildRequestClient.
     */
    public CommonRequestClient addHeader(Map<String, String> header) {
        mMtopBusiness.headers(header);
        return this;
    }

    @Override
    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        super.configRemoteBusiness(mtopBusiness);
        // Calls useWua on top of the parent setup, which sets the biz id first.
        mtopBusiness.useWua();
    }

    @Override
    protected String getApiName() {
        return mApiName;
    }

    @Override
    protected String getApiVersion() {
        return mApiVersion;
    }

    public CommonRequestClient setJsonType(JsonTypeEnum type){
        mMtopBusiness.setJsonType(type);
        return this;
    }

    public CommonRequestClient setNeedAuth(JSONObject authInfo) {
        // Null or empty auth info leaves the business unchanged; otherwise the openAppKey and
        // authParams values are forwarded even when either key is absent and reads as null.
        if(authInfo != null && !authInfo.isEmpty()){
            String openAppKey = authInfo.getString("openAppKey");
            String authParams = authInfo.getString("authParams");
            mMtopBusiness.setNeedAuth(openAppKey,authParams,true);
        }
        return this;
    }

    public CommonRequestClient setOpenParam(String key){
        // The key is added with an empty string as its value.
        mMtopBusiness.addOpenApiParams(key, "");
        return this;
    }

    private CommonRequestClient(CommonParams params, MtopRequestListener<JSONObject> listener, String api, String version) {
        super(params, listener);
        mApiName = api;
        mApiVersion = version;
    }

    @Override
    protected JSONObject configSuccessResponse(String outString) {
        JSONObject result = JSON.parseObject(outString);
        JSONObject data = result.getJSONObject("data");
        // A body with no "data" or an empty "data" object gives null, so listeners never receive
        // an empty object.
        return data != null && !data.isEmpty() ? data : null;
    }

    @Override
    protected JSONObject configFailureResponse(String outString) {
        return null;
    }

    public static class Builder {

        private String mApiName;
        /**
         * Defaults to "1.0", so setApiVersion is needed only for other versions; setting it to
         * null or empty makes buildRequestClient return null.
         */
        private String mApiVersion = "1.0";
        private HashMap<String, String> mParams;
        private MtopRequestListener<JSONObject> mListener;
        private boolean mNeedLogin = false;

        public CommonRequestClient buildRequestClient() {
            // Returns null instead of throwing, so callers must check the result before chaining
            // setters on it.
            if (mParams == null || TextUtils.isEmpty(mApiName) || TextUtils.isEmpty(mApiVersion)) {
                return null;
            }
            CommonParams params = new CommonParams(mParams);
            // One flag drives both session and encoding on the request, e.g. setNeedLogin(true)
            // gives needLogin = needEncode = true.
            params.needLogin = params.needEncode = mNeedLogin;
            return new CommonRequestClient(params, mListener, mApiName, mApiVersion);
        }

        public Builder setApiName(String apiName) {
            mApiName = apiName;
            return this;
        }

        public Builder setApiVersion(String apiVersion) {
            mApiVersion = apiVersion;
            return this;
        }

        public Builder setCommonParams(HashMap<String, String> params) {
            mParams = params;
            return this;
        }

        public Builder setListener(MtopRequestListener<JSONObject> listener) {
            mListener = listener;
            return this;
        }
        public Builder setNeedLogin(boolean needLogin) {
            mNeedLogin = needLogin;
            return this;
        }
    }

    public static class CommonParams extends MtopRequestParams {

        private HashMap<String, String> mMap;

        public CommonParams(HashMap<String, String> params){
            // Keeps the caller's map itself. It is serialized once, when the client is
            // constructed, so edits made afterwards are not sent.
            mMap = params;
        }

        @Override
        public HashMap<String, String> toMap() {
            return mMap;
        }
    }
}
