/*
 * Prefetches the result of a cloud function call through the MTOP API
 * mtop.miniapp.cloud.invoke.fc. init reads the function name and handler and, only when both are
 * present, the cache type, environment and placeholder-resolved data. interceptPrefetch blocks the
 * fetch when name or handler is empty or the data kept an unresolved placeholder, then defers to
 * the base checks. doPrefetch posts handler, function name, data, protocols and options as strings
 * and unwraps the nested data object of a successful response.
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

public class TriverCloudFuncPrefetcher extends AbstractDataPrefetcher {

    private static final String TAG = "TDataPrefetch.CloudFunc";

    private String name;
    private String handler;
    private String cacheType;

    private JSONObject data;

    private String env;

    @Override
    public TriverDataPrefetchResult doPrefetch() {
        JSONObject postData = new JSONObject();
        postData.put("handler", handler);
        postData.put("fcName", name);
        // The data is sent as serialized JSON, or as "{}" when none was configured.
        if (data == null) {
            postData.put("data", "{}");
        } else {
            postData.put("data", data.toString());
        }

        JSONObject protocolsObj = new JSONObject();
        protocolsObj.put("mc-env", env);
        protocolsObj.put("Content-Type", "application/json");
        // The timestamp differs on every call and, like cacheType, is not part of getCacheKey.
        protocolsObj.put("mc-timestamp", System.currentTimeMillis());
        postData.put("protocols", protocolsObj.toString());

        JSONObject optionsObj = new JSONObject();
        optionsObj.put("cacheType", cacheType);
        postData.put("options", optionsObj.toString());
        SendMtopResponse mtopResponse = sendMtopSync(appModel, startParams,
                "mtop.miniapp.cloud.invoke.fc", "1.0",
                postData);
        TriverDataPrefetchResult result = new TriverDataPrefetchResult();

        if (mtopResponse != null) {
            result.success = mtopResponse.success;
            // A successful UTF-8 JSON payload is unwrapped two levels, so
            // {"data":{"data":{"x":1}}} yields {"x":1}. A missing level or a parse exception
            // leaves data null while success stays true, and the error code and message are copied
            // either way.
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
            result.errorCode = mtopResponse.errorCode;
            result.errorMsg = mtopResponse.errorMsg;
        } else {
            // -10000 marks a null return from sendMtopSync.
            result.success = false;
            result.errorCode = "-10000";
            result.errorMsg = "mtop response is null";
        }

        return result;
    }

    @Override
    public String getCacheKey() {
        // The key covers name, handler, env and the resolved data, but not cacheType.
        return TriverDataPrefetchUtils.generateCloudFuncKey(name, handler, env, data);
    }

    /**
     * Unlike the base version, this passes a null validTime to Long.parseLong, which throws
     * NumberFormatException. The exception is logged and 86400 is returned, the same figure as
     * DEFAULT_VALID_TIME, while "600" gives 600.
     */
    @Override
    public long getCacheValidTime() {
        try {
            return Long.parseLong(validTime);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
            return 86400;
        }
    }

    @Override
    public void init(JSONObject config, AppNode appNode, AppModel appModel, Bundle startParams) {
        super.init(config, appNode, appModel, startParams);
        if (config != null) {
            this.name = config.getString("name");
            this.handler = config.getString("handler");

            // The remaining keys are read only when name and handler are both present. Otherwise
            // env, cacheType and data stay null, and interceptPrefetch blocks the fetch on the
            // same condition.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(handler)) {
                this.cacheType = config.getString("cacheType");
                this.env = config.getString("env") != null ? config.getString("env") : "online";
                this.data = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("data"),
                        startParams, appModel, appNode);
            }
        }
    }

    @Override
    public boolean interceptPrefetch() {
        // These checks run before the base scope and page checks.
        if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.handler)) {
            RVLogger.d(TAG, "interceptPrefetch with name or handler  is null : " + this.name + " , " + this.handler);
            return true;
        }

        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(data)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : data = " + data);
            return true;
        }
        return super.interceptPrefetch();
    }
}
