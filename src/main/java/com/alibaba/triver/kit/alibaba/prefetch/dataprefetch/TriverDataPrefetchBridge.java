/*
 * Serves a mini-app's request for data that was fetched ahead of time, by looking it up in
 * TriverDataPrefetchCache instead of issuing the request. getPrefetchData checks its arguments,
 * parses the wait timeout and dispatches on the prefetch type to one handler per request kind.
 * Each handler passes its JSON sections through matchPlaceHolder with the app's start params,
 * AppModel and node, builds a cache key from the results and blocks on getCacheSync for up to the
 * timeout. The cached result or a numbered error goes back through the BridgeCallback, and each
 * outcome is then reported with its elapsed time through monitorPrefetch.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

/**
 * Holds no mutable fields; all per-call state travels through method parameters, so handlers share
 * nothing between calls.
 */
public class TriverDataPrefetchBridge implements BridgeExtension {

    private static final String TAG = TriverDataPrefetchConstants.TAG + "Bridge";

    @Override
    public Permission permit() {
        // Returns null, so this extension supplies no Permission object of its own.
        return null;
    }

    /**
     * Marked for the NETWORK executor because getCacheSync can block for the whole timeout while a
     * prefetch is still loading. Error codes used across this class: 2 bad input or unknown type,
     * 6 exception, 102 missing, 103 expired, 105 timed out, 106 placeholder matching failed.
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void getPrefetchData(@BindingParam(value = "type") String type,
                                @BindingParam(value = "params") JSONObject params,
                                @BindingParam(value = "timeout") String timeoutStr,
                                @BindingCallback BridgeCallback callback,
                                @BindingNode(App.class) App app) {

        // The start time is taken before validation so that even the rejection paths report an
        // elapsed time to monitoring.
        long start = System.currentTimeMillis();
        // Any of the three missing ends the call with error 2; monitorPrefetch accepts the null
        // app and then simply omits the app fields.
        if (TextUtils.isEmpty(type) || params == null || app == null) {
            callback.sendBridgeResponse(BridgeResponse.newError(2, "type or params or app " + " is null"));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(2), "type or params or app" + " is null");
            return;
        }

        // The default wait is 30000 ms. A value of "5000" waits at most five seconds, while "abc"
        // fails to parse, is logged and leaves the default in place.
        int timeout = 30000;
        try {
            if (!TextUtils.isEmpty(timeoutStr)) {
                timeout = Integer.parseInt(timeoutStr);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }

        // TriverPrefetchType.from turns the string into a type; anything that is not one of the
        // five handled kinds falls to the default branch and gets error 2.
        switch (TriverPrefetchType.from(type)) {
            case TOP:
                getTOPPrefetchData(type, params, timeout, app, callback, start);
                break;
            case MTOP:
                getMtopPrefetchData(type, params, timeout, app, callback, start);
                break;
            case HTTP:
                getHttpPrefetchData(type, params, timeout, app, callback, start);
                break;
            case CloudFunction:
                getCloudFuncPrefetchData(type, params, timeout, app, callback, start);
                break;
            case CloudApplication:
                getCloudAppPrefetchData(type, params, timeout, app, callback, start);
                break;
            default:
                callback.sendBridgeResponse(BridgeResponse.newError(2, "unknown type" + type));
                monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(2), "unknown type" + type);
                break;
        }

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * 获取 MTOP 的预请求数据
     */
    @SuppressWarnings("unchecked")
    private void getMtopPrefetchData(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d(TAG, "getMtopPrefetchData() called with: params = [" + params + "]");

            String api = params.getString("api");
            // Version falls back to "1.0" when "v" is absent, and it enters the key, so a config
            // without "v" keys the same as one declaring "1.0".
            String version = params.getString("v") != null ? params.getString("v") : "1.0";

            // Headers, queries and data each go through matchPlaceHolder with the start params,
            // AppModel and node; the returned objects, not the raw sections, feed both the match
            // check and the key. The AppNode cast throws for any other App type and lands in the
            // catch as error 6.
            JSONObject exHeaders = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("ext_headers"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );
            JSONObject exQuerys = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("ext_querys"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );
            JSONObject param = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("data"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );

            // If any of the three sections reports an unmatched placeholder the cache is not
            // consulted and the caller gets error 106.
            if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(param) || TriverDataPrefetchUtils.isPlaceHolderNotMatch(exHeaders) || TriverDataPrefetchUtils.isPlaceHolderNotMatch(exQuerys)) {
                sendPlaceHolderNotMatchCallback(type, app, callback, start);
                return;
            }

            // The lookup finds an entry only if it was saved under the key these five values
            // produce, so api, version and all three resolved sections must agree with the
            // producer's.
            String cacheKey = TriverDataPrefetchUtils.generateMtopCacheKey(api, version, param, exHeaders, exQuerys);
            // Blocks this worker thread for up to timeout ms when the key is still marked as
            // loading.
            TriverDataPrefetchCache.CacheResult cacheResult = TriverDataPrefetchCache.getInstance()
                    .getCacheSync(cacheKey, timeout);

            // A cache hit can still hold a failed fetch, so the stored result's own success flag
            // decides between returning data and error 102.
            if (cacheResult.success) {
                TriverDataPrefetchResult prefetchResult = (TriverDataPrefetchResult) cacheResult.item;
                if (prefetchResult.success) {
                    JSONObject object = new JSONObject();
                    object.put("result", prefetchResult.data);
                    object.put("success", true);
                    callback.sendJSONResponse(object);
                    monitorPrefetch(app, true, type, System.currentTimeMillis() - start);
                } else {
                    // MTOP and HTTP answer a failed stored result with bridge error 102 and its
                    // message, unlike the TOP and cloud handlers, which go through
                    // sendMtopCallback and return the stored error code in a JSON body.
                    callback.sendBridgeResponse(BridgeResponse.newError(102, "获取的数据不存在 " + prefetchResult.errorMsg));
                    monitorPrefetch(app, false, type, System.currentTimeMillis() - start, "102", "获取的数据不存在 " + prefetchResult.errorMsg);
                }

            } else {
                // Cache-level failures (expired, timed out, absent) are mapped to codes by
                // callbackCacheFailResult.
                callbackCacheFailResult(type, app, callback, start, cacheResult);
            }
        } catch (Exception e) {
            // Any runtime failure in the steps above, such as a cast or placeholder error, becomes
            // error 6 carrying the exception text.
            callback.sendBridgeResponse(BridgeResponse.newError(6, "exception + " + e));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取 http 预请求数据
     */
    @WorkerThread
    @SuppressWarnings("unchecked")
    private void getHttpPrefetchData(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d(TAG, "getHttpPrefetchData() called with: params = [" + params + "]");

            String url = params.getString("url");
            JSONObject checkHeader = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("headers"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );
            // Method defaults to "GET" and dataType to "json"; both enter the key, so leaving
            // method out keys the same as declaring "GET".
            String method = params.getString("method") != null ? params.getString("method") : "GET";
            JSONObject data = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("data"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );
            String dataType = params.getString("dataType") != null ? params.getString("dataType") : "json";

            // Both headers and data must match; either failing ends the call with error 106 before
            // any cache read.
            if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(checkHeader) || TriverDataPrefetchUtils.isPlaceHolderNotMatch(data)) {
                sendPlaceHolderNotMatchCallback(type, app, callback, start);
                return;
            }

            // url, the resolved headers, method, the resolved data and dataType together form the
            // key.
            String cacheKey = TriverDataPrefetchUtils.generateHttpCacheKey(url, checkHeader, method, data, dataType);
            TriverDataPrefetchCache.CacheResult cacheResult = TriverDataPrefetchCache.getInstance()
                    .getCacheSync(cacheKey, timeout);
            if (cacheResult.success) {
                TriverDataPrefetchResult prefetchResult = (TriverDataPrefetchResult) cacheResult.item;
                if (prefetchResult.success) {
                    JSONObject object = new JSONObject();
                    object.put("result", prefetchResult.data);
                    object.put("success", true);
                    callback.sendJSONResponse(object);
                    monitorPrefetch(app, true, type, System.currentTimeMillis() - start);
                } else {
                    callback.sendBridgeResponse(BridgeResponse.newError(102, "获取的数据不存在 " + prefetchResult.errorMsg));
                    monitorPrefetch(app, false, type, System.currentTimeMillis() - start, "102", "获取的数据不存在 " + prefetchResult.errorMsg);
                }
            } else {
                callbackCacheFailResult(type, app, callback, start, cacheResult);
            }
        } catch (Exception e) {
            callback.sendBridgeResponse(BridgeResponse.newError(6, "exception + " + e));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取 top 预请求数据
     */
    @WorkerThread
    @SuppressWarnings("unchecked")
    private void getTOPPrefetchData(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d(TAG, "getTOPPrefetchData() called with: params = [" + params + "]");

            String api = params.getString("api");
            JSONObject data = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("data"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );

            if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(data)) {
                sendPlaceHolderNotMatchCallback(type, app, callback, start);
                return;
            }

            // The TOP key depends only on api and the resolved data.
            String cacheKey = TriverDataPrefetchUtils.generateTOPKey(api, data);
            TriverDataPrefetchCache.CacheResult cacheResult = TriverDataPrefetchCache.getInstance()
                    .getCacheSync(cacheKey, timeout);

            if (cacheResult.success) {
                // The hit is handed to sendMtopCallback, which checks the stored result's success
                // and nullness itself.
                sendMtopCallback(callback, (TriverDataPrefetchResult) cacheResult.item, type, app, start);
            } else {
                callbackCacheFailResult(type, app, callback, start, cacheResult);
            }
        } catch (Exception e) {
            callback.sendBridgeResponse(BridgeResponse.newError(6, "exception + " + e));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取 cloud 云函数预请求数据
     */
    @WorkerThread
    @SuppressWarnings("unchecked")
    private void getCloudFuncPrefetchData(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d(TAG, "getCloudFuncPrefetchData() called with: params = [" + params + "]");

            String name = params.getString("name");
            String handler = params.getString("handler");
            // env defaults to "online" and enters the key together with name, handler and the
            // resolved data, so omitting env matches an entry saved for "online".
            String env = params.getString("env") != null ? params.getString("env") : "online";
            JSONObject data = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("data"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );

            if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(data)) {
                sendPlaceHolderNotMatchCallback(type, app, callback, start);
                return;
            }

            String cacheKey = TriverDataPrefetchUtils.generateCloudFuncKey(name, handler, env, data);
            TriverDataPrefetchCache.CacheResult cacheResult = TriverDataPrefetchCache.getInstance()
                    .getCacheSync(cacheKey, timeout);

            if (cacheResult.success) {
                sendMtopCallback(callback, (TriverDataPrefetchResult) cacheResult.item, type, app, start);
            } else {
                callbackCacheFailResult(type, app, callback, start, cacheResult);
            }
        } catch (Exception e) {
            callback.sendBridgeResponse(BridgeResponse.newError(6, "exception + " + e));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取 cloud 云应用预请求数据
     */
    @WorkerThread
    @SuppressWarnings("unchecked")
    private void getCloudAppPrefetchData(String type, JSONObject params, int timeout, App app, BridgeCallback callback, long start) {
        try {
            RVLogger.d(TAG, "getCloudAppPrefetchData() called with: params = [" + params + "]");

            String path = params.getString("path");
            // Unlike HTTP, method defaults to "POST" here; the query section is read from the
            // "params" field of the params object.
            String method = params.getString("method") != null ? params.getString("method") : "POST";
            JSONObject data = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("params"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );
            JSONObject body = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("body"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );
            JSONObject headers = TriverDataPrefetchUtils.matchPlaceHolder(
                    params.getJSONObject("headers"),
                    app.getStartParams(),
                    app.getData(AppModel.class),
                    (AppNode) app
            );
            String cloudAppId = params.getString("cloudAppId");
            // env defaults to "online", as for cloud functions.
            String env = params.getString("env") != null ? params.getString("env") : "online";

            // Any of the three resolved sections failing to match ends the call with error 106.
            if (TriverDataPrefetchUtils.isPlaceHolderNotMatch(data) || TriverDataPrefetchUtils.isPlaceHolderNotMatch(body) || TriverDataPrefetchUtils.isPlaceHolderNotMatch(headers)) {
                sendPlaceHolderNotMatchCallback(type, app, callback, start);
                return;
            }

            // All seven values form the key, so headers and body take part in matching as well as
            // path, method, cloudAppId and env.
            String cacheKey = TriverDataPrefetchUtils.generateCloudAppKey(path, method, cloudAppId, env, data, headers, body);
            TriverDataPrefetchCache.CacheResult cacheResult = TriverDataPrefetchCache.getInstance()
                    .getCacheSync(cacheKey, timeout);

            if (cacheResult.success) {
                sendMtopCallback(callback, (TriverDataPrefetchResult) cacheResult.item, type, app, start);
            } else {
                callbackCacheFailResult(type, app, callback, start, cacheResult);
            }
        } catch (Exception e) {
            callback.sendBridgeResponse(BridgeResponse.newError(6, "exception + " + e));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), "exception + " + e);
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 发送使用预请求数据后的 mtop 回调结果
     */
    private void sendMtopCallback(BridgeCallback callback, TriverDataPrefetchResult result, String type, App app, long start) {
        RVLogger.d(TAG, "sendPrefetchCallback: " + type);
        JSONObject object = new JSONObject();
        // A null stored result is answered with bridge error 102, the same as an absent entry.
        if (result != null) {
            try {
                if (!result.success) {
                    // Failure goes back as a JSON body, not a bridge error: "error" carries
                    // errorCode when it is all digits, e.g. "500", otherwise the number 3, e.g.
                    // for "E_X". A null errorCode makes isDigitsOnly throw and lands in the catch
                    // below as code 6.
                    object.put("error", TextUtils.isDigitsOnly(result.errorCode) ? result.errorCode : Integer.valueOf(3));
                    object.put("errorCode", result.errorCode);
                    object.put("message", result.errorMsg);
                    object.put("errorMessage", result.errorMsg);
                    callback.sendJSONResponse(object);
                    monitorPrefetch(app, false, type, System.currentTimeMillis() - start, result.errorCode, result.errorMsg);
                } else {
                    object.put("result", result.data);
                    // success is copied from the result and is true on this branch.
                    object.put("success", result.success);
                    callback.sendJSONResponse(object);
                    monitorPrefetch(app, true, type, System.currentTimeMillis() - start);
                }
            } catch (Exception e) {
                // A failure while building or sending the response is also returned as a JSON
                // body, with code 6 in both error fields.
                object.put("message", e.getMessage());
                object.put("errorMessage", e.getMessage());
                object.put("errorCode", 6);
                object.put("error", 6);
                callback.sendJSONResponse(object);
                monitorPrefetch(app, false, type, System.currentTimeMillis() - start, String.valueOf(6), e.getMessage());
            }
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(102, "获取的数据不存在"));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, "102", "获取的数据不存在");
        }
    }

    /**
     * Maps the cache error to a bridge error: ERROR_INVALID becomes 103, ERROR_TIMEOUT 105, and
     * anything else, including ERROR_EMPTY, 102.
     */
    private void callbackCacheFailResult(String type, App app, BridgeCallback callback, long start, TriverDataPrefetchCache.CacheResult result) {
        if (result.errorCode == TriverDataPrefetchCache.CacheResult.ERROR_INVALID) {
            callback.sendBridgeResponse(BridgeResponse.newError(103, "获取的数据已过期"));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, "103", "获取的数据已过期");
        } else if (result.errorCode == TriverDataPrefetchCache.CacheResult.ERROR_TIMEOUT) {
            callback.sendBridgeResponse(BridgeResponse.newError(105, "获取的数据超时"));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, "105", "获取的数据超时");
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(102, "获取的数据不存在"));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, "102", "获取的数据不存在");
        }
    }


    /**
     * 发送表达式匹配失败回调
     */
    private void sendPlaceHolderNotMatchCallback(String type, App app, BridgeCallback callback, long start) {
        // If sending throws, the exception is only logged and the monitor call after it is
        // skipped.
        try {
            callback.sendBridgeResponse(BridgeResponse.newError(106, "表达式计算失败"));
            monitorPrefetch(app, false, type, System.currentTimeMillis() - start, "106", "表达式计算失败");
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * 上报预请求接口质量
     */
    private void monitorPrefetch(App app, boolean bSuccess, String type, long costTime) {
        // Success reports carry no error code or message.
        monitorPrefetch(app, bSuccess, type, costTime, null, null);
    }

    /**
     * 上报预请求接口质量
     */
    private void monitorPrefetch(App app, boolean bSuccess, String type, long costTime, String errCode, String errMsg) {

        // Each caller sends its response before calling here, and the whole report is wrapped so
        // that monitoring failures are only logged and never reach the mini-app.
        try {
            JSONObject arg = new JSONObject();
            // App fields are added only when an app is present; the null-argument path reaches
            // here with a null app.
            if (app != null) {
                arg.put("miniAppId", app.getAppId());
                arg.put("miniAppVersion", app.getAppVersion());
                AppModel appModel = app.getData(AppModel.class);
                // templateId is added only when the AppModel, its app info and its template config
                // all exist.
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
                    if (templateConfigModel != null) {
                        arg.put("templateId", templateConfigModel.getTemplateId());
                    }
                }
            }
            // timeCost is in milliseconds, measured from the start of getPrefetchData.
            arg.put("timeCost", costTime);
            arg.put("prefetchType", type);

            // The outcome flag, error code and message go to the monitor proxy's trackAlarm under
            // "Triver" and "dataPrefetch", with the JSON above as a string.
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(bSuccess, "Triver", "dataPrefetch", errCode, errMsg, arg.toString());
        } catch (Exception e) {
            RVLogger.e(TAG, "monitorPrefetch", e);
        }
    }
}
