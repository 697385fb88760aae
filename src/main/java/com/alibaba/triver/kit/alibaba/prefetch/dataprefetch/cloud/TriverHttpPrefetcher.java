/*
 * Prefetches data with a plain HTTP request made through AliNetworkBridgeExtension.httpRequest.
 * init reads the URL, method, data type and timeout, and resolves placeholders in headers and
 * data. interceptPrefetch blocks the fetch when the URL is empty, when the app model carries a
 * permission model, or when a placeholder stayed unresolved. doPrefetch hands a callback to the
 * network extension and blocks the calling thread on a one-count latch until a callback counts it
 * down or the timeout passes, filling one shared result object. Error codes are -1 for a timeout,
 * -2 for an interruption, -3 for an empty response, or the bridge's own error code.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.alibaba.api.network.AliNetworkBridgeExtension;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TriverHttpPrefetcher extends AbstractDataPrefetcher {
    protected static final String TAG = "TDataPrefetch.Http";

    private String url;
    private String method;
    private JSONObject data;
    private JSONObject headers;
    /**
     * Milliseconds. This value is passed to httpRequest as its timeout and also used as the latch
     * wait, and it stays 30000 when config gives no value or an unparsable one.
     */
    private long timeout = 30000;
    private String dataType;

    @Override
    public TriverDataPrefetchResult doPrefetch() {
        final TriverDataPrefetchResult result = new TriverDataPrefetchResult();
        // Counted down once by whichever callback method the extension invokes; doPrefetch waits
        // on it below.
        final CountDownLatch latch = new CountDownLatch(1);

        // The prefetch_source string matches the contextId that sendMtopSync adds to MTOP
        // requests.
        DefaultApiContext apiContext = new DefaultApiContext(appNode, null, "prefetch_source");
        // A missing data object is passed as null; interceptPrefetch does not block a missing
        // data object.
        new AliNetworkBridgeExtension().httpRequest(appNode, null, url, headers, method, data != null ? data.toString() : null, timeout, dataType, null, false, new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse bridgeResponse) {
                try {
                    // An error response forwards the bridge's numeric code, as a string, together
                    // with its message.
                    if (bridgeResponse instanceof BridgeResponse.Error) {
                        result.success = false;
                        result.errorCode = String.valueOf(((BridgeResponse.Error) bridgeResponse).getErrorCode());
                        result.errorMsg = ((BridgeResponse.Error) bridgeResponse).getErrorMessage();
                    } else if (bridgeResponse == null || bridgeResponse.get() == null) {
                        result.success = false;
                        result.errorCode = "-3";
                        result.errorMsg = "data is null";
                    } else {
                        JSONObject resp = bridgeResponse.get();
                        result.success = true;
                        // The body is moved from dataObj to data before the whole response object
                        // becomes result.data, so readers find it under data.
                        resp.put("data", (JSONObject) resp.remove("dataObj"));
                        result.data = resp;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
                // Counted down after the try block, so the waiting thread is released even when
                // handling throws.
                latch.countDown();
            }

            @Override
            public void sendJSONResponse(JSONObject jsonObject, boolean b) {
                try {
                    if (jsonObject != null) {
                        result.success = true;
                        jsonObject.put("data", (JSONObject) jsonObject.remove("dataObj"));
                        result.data = jsonObject;
                    } else {
                        result.success = false;
                        result.errorCode = "-3";
                        result.errorMsg = "data is null";
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
                latch.countDown();
            }

            @Override
            public void sendJSONResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        result.success = true;
                        jsonObject.put("data", (JSONObject) jsonObject.remove("dataObj"));
                        result.data = jsonObject;
                    } else {
                        result.success = false;
                        result.errorCode = "-3";
                        result.errorMsg = "data is null";
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
                latch.countDown();
            }

        }, apiContext);

        try {
            // await returns false when no callback counted down within timeout milliseconds. If
            // the extension called back on this thread before this point, the latch is already
            // open and await returns at once.
            if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
                result.success = false;
                result.errorCode = "-1";
                result.errorMsg = "timeout";
            }
        } catch (InterruptedException e) {
            RVLogger.e(TAG, e);
            result.success = false;
            result.errorCode = "-2";
            result.errorMsg = "interrupt";
        }

        return result;
    }

    @Override
    public String getCacheKey() {
        // The key covers url, headers, method, data and dataType; the timeout is not part of it.
        return TriverDataPrefetchUtils.generateHttpCacheKey(url, headers, method, data, dataType);
    }

    @Override
    public void init(JSONObject config, AppNode appNode, AppModel appModel, @Nullable Bundle startParams) {
        super.init(config, appNode, appModel, startParams);
        if (config != null) {
            this.url = config.getString("url");
            this.headers = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("headers"),
                    startParams, appModel, appNode);
            // The defaults are GET for method, json for dataType and the string 30000 for timeout.
            this.method = config.getString("method") != null ? config.getString("method") : "GET";
            this.data = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("data"),
                    startParams, appModel, appNode);
            this.dataType = config.getString("dataType") != null ? config.getString("dataType") : "json";

            String timeoutStr = config.getString("timeout") != null ? config.getString("timeout") : "30000";
            // A non-numeric timeout is logged and leaves the field at its initial 30000, while
            // "5000" sets a five-second wait.
            try {
                this.timeout = Long.parseLong(timeoutStr);
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    @Override
    public boolean interceptPrefetch() {
        if (TextUtils.isEmpty(this.url)) {
            RVLogger.d(TAG, "interceptPrefetch with url is null " + this.url);
            return true;
        }

        // Any app whose model has a permission model is never HTTP-prefetched, whatever scopeName
        // says.
        if (this.appModel != null && this.appModel.getPermissionModel() != null) {
            RVLogger.d(TAG, "interceptPrefetch with need auth ");
            return true;
        }

        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(headers)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : headers = " + headers);
            return true;
        }

        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(data)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : data = " + data);
            return true;
        }

        // The base scope and page checks run only after every HTTP-specific check has passed.
        return super.interceptPrefetch();
    }
}
