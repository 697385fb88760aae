/*
 * Prefetches a TOP API by wrapping it in the fixed mtop call "mtop.miniapp.cloud.invoke.top"
 * version "1.0" and unwrapping the nested reply. init reads only the api name and the
 * placeholder-filled data from the config. interceptPrefetch rejects a missing api or unresolved
 * placeholders. doPrefetch sends the wrapped request through the inherited sendMtopSync and turns
 * its response into a TriverDataPrefetchResult.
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

public class TriverTopPrefetcher extends AbstractDataPrefetcher {

    private static final String TAG = "TDataPrefetch.Top";
    private String api;
    private JSONObject data;

    @Override
    public TriverDataPrefetchResult doPrefetch() {
        JSONObject requestData = new JSONObject();
        requestData.put("apiName", api);
        if (data == null) {
            // data is sent as a JSON string, so a missing payload becomes the literal "{}".
            requestData.put("data", "{}");
        } else {
            requestData.put("data", data.toString());
        }

        JSONObject protocols = new JSONObject();
        protocols.put("Content-Type", "application/json");
        // protocols is also sent as a string, and its timestamp changes on every call. The cache
        // key is built from api and data only, so this value does not split the cache.
        protocols.put("mc-timestamp", System.currentTimeMillis());
        requestData.put("protocols", protocols.toString());

        final SendMtopResponse sendMtopResponse = sendMtopSync(appModel, startParams, "mtop.miniapp.cloud.invoke.top", "1.0", requestData);

        final TriverDataPrefetchResult result = new TriverDataPrefetchResult();
        if (sendMtopResponse != null) {
            result.success = sendMtopResponse.success;

            if (result.success) {
                try {
                    if (sendMtopResponse.data != null && sendMtopResponse.data.length > 0) {
                        // Decodes the body as UTF-8 and takes data.data: for
                        // {"data":{"data":{"x":1}}}, result.data becomes {"x":1}. If either level
                        // is missing, result.data stays unset while success stays true.
                        final String rst = new String(sendMtopResponse.data, Charset.forName("UTF-8"));
                        if (!TextUtils.isEmpty(rst)) {
                            final JSONObject jsonObject = JSON.parseObject(rst);
                            if (jsonObject != null) {
                                JSONObject output = jsonObject.getJSONObject("data");
                                if (output != null) {
                                    result.data = output.getJSONObject("data");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and success stays as the response reported
                    // it.
                    RVLogger.e(TAG, e);
                }
            }

            // The error fields are copied even on success, so callers see whatever the response
            // held.
            result.errorCode = sendMtopResponse.errorCode;
            result.errorMsg = sendMtopResponse.errorMsg;
        } else {
            result.success = false;
            // "-10000" marks a null response, kept apart from the codes the response itself
            // carries.
            result.errorCode = "-10000";
            result.errorMsg = "mtop response is null";
        }

        return result;
    }

    @Override
    public String getCacheKey() {
        return TriverDataPrefetchUtils.generateTOPKey(api, data);
    }

    @Override
    public void init(JSONObject config, AppNode appNode, AppModel appModel, Bundle startupParams) {
        super.init(config, appNode, appModel, startupParams);

        if (config != null) {
            api = config.getString("api");
            data = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("data"), startupParams, appModel, appNode);
        }
    }

    @Override
    public boolean interceptPrefetch() {
        if (TextUtils.isEmpty(api)) {
            RVLogger.d(TAG, "interceptPrefetch with api is null : " + api);
            return true;
        }

        // 检测替换占位符后的数据是否合法
        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(data)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match :data = " + data);
            return true;
        }
        return super.interceptPrefetch();
    }

}
