/*
 * Prefetches one mtop request through MtopBridgeExtention and turns the bridge's callback into a
 * blocking result. init reads the prefetch config, fills in defaults and resolves placeholders in
 * data, headers and queries. interceptPrefetch then decides whether the request may go out, and
 * doPrefetch sends it and waits on a latch for the first callback. getCacheKey names the response
 * by api, version, payload, headers and queries. Failures come back as error codes in
 * TriverDataPrefetchResult rather than as exceptions: "-1" for a timeout, "-2" for an interrupt,
 * and "-3" for an empty response or an unsuccessful one that carries no code of its own.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.jsapi.mtop.MtopBridgeExtention;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TriverMtopPrefetcher extends AbstractDataPrefetcher {

    private static final String TAG = "TDataPrefetch.Mtop";

    private String api;
    private String apiVersion;
    /**
     * init sets this to false when the config omits needLogin; it stays null if init returns early
     * because api is missing.
     */
    private Boolean needLogin;
    private JSONObject data;
    private String method;
    private String dataType;
    private int secType;
    /**
     * Milliseconds, defaulting to 20000. The same value goes to the bridge as the request timeout
     * and bounds the latch wait in doPrefetch, so the caller blocks at most this long.
     */
    private int timeout;
    private JSONObject extHeaders;
    private JSONObject extQuerys;
    private String ttid;
    private String pageUrl;
    private String xUa;
    private String mpHost;
    private String accountSite;

    @Override
    public TriverDataPrefetchResult doPrefetch() {
        // The callback fills this object and this thread returns it once the latch opens or the
        // wait times out.
        final TriverDataPrefetchResult result = new TriverDataPrefetchResult();

        // The count is one, so whichever callback method the bridge calls first opens the latch;
        // countDown on a latch already at zero has no effect.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final DefaultApiContext apiContext = new DefaultApiContext(appNode, null, "prefetch_source");

        MtopBridgeExtention mtopBridgeExtention = new MtopBridgeExtention();
        // Passes the fields prepared by init in the order sendMtopImpl takes them. If the callback
        // fires during this call, the latch is already at zero and await below returns true at
        // once.
        mtopBridgeExtention.sendMtopImpl(api, apiVersion, needLogin, null, method, dataType, secType, data, extHeaders, extQuerys, timeout, ttid, pageUrl, xUa,
                mpHost, accountSite, appNode, apiContext, new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject jsonObject) {
                    try {
                        // Only an explicit "success": true counts. A missing key, false, or a null
                        // object takes the error branch; for example {"errorCode":"X"} gives
                        // success false, code "X" and message "data is null ".
                        if (jsonObject != null && jsonObject.containsKey("success") && jsonObject.getBoolean("success")) {
                            result.success = true;
                            result.data = jsonObject;
                        } else {
                            result.success = false;
                            result.errorCode = (jsonObject != null && jsonObject.getString("errorCode") != null) ? jsonObject.getString("errorCode") : "-3";
                            result.errorMsg = (jsonObject != null && jsonObject.getString("errorMessage") != null) ? jsonObject.getString("errorMessage") : "data is null ";
                        }
                    } catch (Exception e) {
                        // An exception while reading the response is only logged; countDown below
                        // still runs because it sits outside the try.
                        RVLogger.e(TAG, e);
                    }

                    countDownLatch.countDown();
            }

            @Override
            public void sendBridgeResponse(BridgeResponse bridgeResponse) {
                    try {
                        // Bridge-level errors carry a numeric code, which is turned into its
                        // string form here.
                        if (bridgeResponse instanceof BridgeResponse.Error) {
                            result.success = false;
                            result.errorCode = String.valueOf(((BridgeResponse.Error) bridgeResponse).getErrorCode());
                            result.errorMsg = ((BridgeResponse.Error) bridgeResponse).getErrorMessage();
                        } else {
                            // A response with no JSON payload is reported like a null JSON
                            // response, with code "-3".
                            if (bridgeResponse == null || bridgeResponse.get() == null) {
                                result.success = false;
                                result.errorCode = "-3";
                                result.errorMsg = "data is null";
                            } else {
                                final JSONObject jsonObject = bridgeResponse.get();
                                // Same success rule as in sendJSONResponse.
                                if (jsonObject != null && jsonObject.containsKey("success") && jsonObject.getBoolean("success")) {
                                    result.success = true;
                                    result.data = jsonObject;
                                } else {
                                    result.success = false;
                                    result.errorCode = (jsonObject != null && jsonObject.getString("errorCode") != null) ? jsonObject.getString("errorCode") : "-3";
                                    result.errorMsg = (jsonObject != null && jsonObject.getString("errorMessage") != null) ? jsonObject.getString("errorMessage") : "data is null ";
                                }
                            }
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, e);
                    }
                    countDownLatch.countDown();
            }

            @Override
            public void sendJSONResponse(JSONObject jsonObject, boolean b) {
                    try {
                        // Same handling as the one-argument overload.
                        if (jsonObject != null && jsonObject.containsKey("success") && jsonObject.getBoolean("success")) {
                            result.success = true;
                            result.data = jsonObject;
                        } else {
                            result.success = false;
                            result.errorCode = (jsonObject != null && jsonObject.getString("errorCode") != null) ? jsonObject.getString("errorCode") : "-3";
                            result.errorMsg = (jsonObject != null && jsonObject.getString("errorMessage") != null) ? jsonObject.getString("errorMessage") : "data is null ";
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, e);
                    }
                    countDownLatch.countDown();
            }
        }, appModel);

        try {
            // Waits up to timeout ms. A false return means no callback arrived in time, and the
            // result is marked "-1" with message "timeout".
            final boolean countdown = countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
            if (!countdown) {
                result.success = false;
                result.errorCode = "-1";
                result.errorMsg = "timeout";
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait is reported as "-2" rather than rethrown.
            RVLogger.e(TAG, e);
            result.success = false;
            result.errorCode = "-2";
            result.errorMsg = "interrupt";
        }
        return result;
    }

    @Override
    public String getCacheKey() {
        // Only these five values form the key, so requests that differ only in method, ttid,
        // needLogin or the other fields share one cached result.
        return TriverDataPrefetchUtils.generateMtopCacheKey(api, apiVersion, data, extHeaders, extQuerys);
    }

    @Override
    public void init(JSONObject config, AppNode appNode, AppModel appModel, @Nullable Bundle startupParams) {
        super.init(config, appNode, appModel, startupParams);

        // With a null config every field keeps its Java default (null or 0), and interceptPrefetch
        // then returns true.
        if (config != null) {
            api = config.getString("api");
            // "v" defaults to "1.0", but an explicit empty string is kept and is caught by the
            // check below.
            apiVersion = config.getString("v") == null ? "1.0" : config.getString("v");
            // Returning here leaves every other field unset; interceptPrefetch repeats this check
            // and returns true in that state.
            if (TextUtils.isEmpty(api) || TextUtils.isEmpty(apiVersion)) {
                return;
            }

            needLogin = config.getBoolean("needLogin") == null ? false : config.getBoolean("needLogin");
            // Placeholders in data are filled from the startup params, app model and node;
            // interceptPrefetch checks the result with isPlaceHolderNotMatch.
            data = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("data"), startupParams, appModel, appNode);
            method = config.getString("method") == null ? "GET" : config.getString("method");
            dataType = config.getString("dataType") == null ? "originaljson" : config.getString("dataType");

            // A non-numeric value such as "abc" makes parseInt throw, so secType falls back to 0
            // and the error is logged.
            final String secTypeStr = config.getString("secType") == null ? "0" : config.getString("secType");
            try {
                secType = Integer.parseInt(secTypeStr);
            } catch (Exception e) {
                secType = 0;
                RVLogger.e(TAG, e);
            }

            // Parsed like secType: "abc" or "1.5" both make parseInt throw and give 20000 ms.
            final String timeOutStr = config.getString("timeout") == null ? "20000" : config.getString("timeout");
            try {
                timeout = Integer.parseInt(timeOutStr);
            } catch (Exception e) {
                timeout = 20000;
                RVLogger.e(TAG, e);
            }

            extHeaders = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("ext_headers"), startupParams, appModel, appNode);
            extQuerys = TriverDataPrefetchUtils.matchPlaceHolder(config.getJSONObject("ext_querys"), startupParams, appModel, appNode);
            ttid = config.getString("ttid");
            pageUrl = config.getString("pageUrl");
            xUa = config.getString("x-ua");
            mpHost = config.getString("mpHost");
            accountSite = config.getString("accountSite");
        }
    }

    /**
     * Returns true to skip the prefetch. The checks run in order: api and version present, user
     * logged in, then placeholders resolved in data, headers and queries. Only when all of them
     * pass does the base class decide.
     */
    @Override
    public boolean interceptPrefetch() {
        if (TextUtils.isEmpty(api) || TextUtils.isEmpty(apiVersion)) {
            RVLogger.d(TAG, "interceptPrefetch with api or v is null，api =  " + api + " v=" + apiVersion);
            return true;
        }

        // 用户未登录
        if (!RVProxy.get(RVAccountService.class).isLogin(appNode)) {
            RVLogger.d(TAG, "interceptPrefetch with not login");
            return true;
        }

        // 检测替换占位符后的数据是否合法
        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(data)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : data = " + data);
            return true;
        }

        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(extHeaders)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : extHeaders = " + extHeaders);
            return true;
        }
        if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(extQuerys)) {
            RVLogger.d(TAG, "interceptPrefetch with place holder not match : extQuerys = " + extQuerys);
            return true;
        }
        return super.interceptPrefetch();
    }


}
