/*
 * Prefetches data from a cloud application through the MTOP API
 * mtop.miniapp.cloud.application.request. init reads the request description from config and
 * resolves placeholders in params, body and headers against the start parameters, app model and
 * node. interceptPrefetch blocks the fetch when the path is missing or any placeholder stayed
 * unresolved, then applies the base scope and page checks. doPrefetch sends the request through
 * sendMtopSync and unwraps the nested data object, and getCacheKey derives its key from the same
 * resolved fields.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchUtils;

import java.nio.charset.Charset;

public class TriverCloudAppPrefetcher extends AbstractDataPrefetcher {

    private static final String TAG = "TDataPrefetch.CloudApp";

    /**
     * These fields are set only by init and stay null for a null config.
     */
    private String path;
    private String method;
    private JSONObject params;

    private JSONObject body;
    private JSONObject headers;

    private String cloudAppId;
    private String cacheType;
    private String env;

    @Override
    public TriverDataPrefetchResult doPrefetch() {
        // Every part of the request goes into postData as a string. The three JSON objects are
        // serialized, with "{}" in place of a missing one, so a null params gives a queryString of
        // {}.
        JSONObject postData = new JSONObject();
        postData.put("path", path);
        postData.put("method", method);
        if (params == null) {
            postData.put("queryString", "{}");
        } else {
            postData.put("queryString", params.toString());
        }

        if (headers == null) {
            postData.put("headers", "{}");
        } else {
            postData.put("headers", headers.toString());
        }

        if (body == null) {
            postData.put("body", "{}");
        } else {
            postData.put("body", body.toString());
        }

        JSONObject protocolsObj = new JSONObject();
        protocolsObj.put("mc-env", env);
        protocolsObj.put("Content-Type", "application/json");
        // The timestamp changes on every call and is not part of getCacheKey, so it never splits
        // cache entries; the same holds for cacheType.
        protocolsObj.put("mc-timestamp", System.currentTimeMillis());
        postData.put("protocols", protocolsObj.toString());

        JSONObject optionsObj = new JSONObject();
        optionsObj.put("cacheType", cacheType);
        optionsObj.put("cloudAppId", cloudAppId);
        postData.put("options", optionsObj.toString());

        SendMtopResponse mtopResponse = sendMtopSync(appModel, startParams,
                "mtop.miniapp.cloud.application.request", "1.0",
                postData);
        TriverDataPrefetchResult result = new TriverDataPrefetchResult();

        if (mtopResponse != null) {
            result.success = mtopResponse.success;
            // Only a successful response is parsed. The payload is read as UTF-8 JSON and the
            // object two levels down is taken, so {"data":{"data":{"x":1}}} makes result.data
            // {"x":1}. If either level is missing, or parsing throws, success stays true and data
            // is left null.
            if (result.success) {
                try {
                    byte[] resultData = mtopResponse.data;
                    if (resultData != null && resultData.length > 0) {
                        String resultStr = new String(resultData, Charset.forName("UTF-8"));
                        if (!TextUtils.isEmpty(resultStr)) {
                            JSONObject json = JSON.parseObject(resultStr);
                            if (json != null) {
                                JSONObject jsonData = json.getJSONObject("data");
                                if (jsonData != null) {
                                    result.data = jsonData.getJSONObject("data");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
            }
            // The error code and message are copied even on success.
            result.errorCode = mtopResponse.errorCode;
            result.errorMsg = mtopResponse.errorMsg;
        } else {
            // -10000 marks the case where sendMtopSync returned null, either after an exception or
            // from a null proxy result.
            result.success = false;
            result.errorCode = "-10000";
            result.errorMsg = "mtop response is null";
        }

        return result;
    }

    @Override
    public String getCacheKey() {
        // Built from path, method, cloudAppId, env and the resolved params, headers and body;
        // cacheType and the protocol timestamp are left out.
        return TriverDataPrefetchUtils.generateCloudAppKey(path, method, cloudAppId, env, params, headers, body);
    }

    @Override
    public void init(JSONObject config, AppNode appNode, AppModel appModel, Bundle startParams) {
        super.init(config, appNode, appModel, startParams);
        if (config != null) {
            this.path = config.getString("path");
            // A missing method defaults to POST and a missing env to online; validTime, scopeName,
            // reusable and fetchPage were already read by the base init.
            this.method = config.getString("method") != null ? config.getString("method") : "POST";

            // Placeholders are resolved once here from the start parameters, and interceptPrefetch
            // then checks each result for placeholders that were not matched.
            this.params = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("params"),
                    startParams, appModel, appNode);
            this.body = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("body"),
                    startParams, appModel, appNode);
            this.headers = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("headers"),
                    startParams, appModel, appNode);
            this.cloudAppId = config.getString("cloudAppId");
            this.cacheType = config.getString("cacheType");
            this.env = config.getString("env") != null ? config.getString("env") : "online";
        }
    }

    @Override
    public boolean interceptPrefetch() {
        // These checks run before the base scope and page checks, so an empty path blocks the
        // fetch even for an authorised scope.
        if (TextUtils.isEmpty(this.path)) {
            RVLogger.d(TAG, "interceptPrefetch with path is null : " + this.path);
            return true;
        }

        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(params)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : params = " + params);
            return true;
        }

        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(headers)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : headers = " + headers);
            return true;
        }

        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(body)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : body = " + body);
            return true;
        }

        return super.interceptPrefetch();
    }
}
