/*
 * Fetches mini-app and plugin metadata for the IAppUpdater contract, and falls back to local
 * copies when the network request fails. updateApp turns an UpdateAppParam into AppRequestParams
 * and hands it to AppInfoCenter. Its async callback either caches and returns the models, or tries
 * a stored AppModel and then a second simple request before reporting an UpdateAppException.
 * updatePlugin calls PluginInfoCenter directly and saves the plugin it returns; on allowlisted
 * error codes it falls back to a cached or config-provided model. Both static list helpers merge
 * the remote config group "triver_white_list_config" with built-in defaults.
 */
package com.alibaba.triver.appinfo;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.appinfo.channel.AppInfoSimpleRequestClient;
import com.alibaba.triver.appinfo.channel.IAppInfoRequestClient;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.appinfo.core.AppInfoCallBack;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.appinfo.utils.AppInfoMonitorUtils;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Standard AppInfo request on triver
 */
public class TriverAppInfoUpdater implements IAppUpdater {
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "AppInfoCenter";

    /**
     * get offline error code list
     */
    public static List<String> getOfflineErrorCodes() {
        // Built-in offline codes; Arrays.asList gives a fixed-size list, so config entries are
        // appended to the parsed list instead of to this one.
        List<String> offlineErrorCodeList = Arrays.asList("ANDROID_SYS_NO_NETWORK",
                "ANDROID_SYS_NETWORK_ERROR","ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT",
                "ANDROID_SYS_JSONDATA_PARSE_ERROR","101");
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        // The config group is re-read on every call; nothing is cached here.
        Map<String, String> whiteListMap = configProxy.getConfigsByGroup("triver_white_list_config");
        if (whiteListMap != null) {
            String errorList = whiteListMap.get("offlineErrorCodeList");
            if (!TextUtils.isEmpty(errorList)) {
                try {
                    List<String> errorCodeList = JSON.parseObject(errorList, new TypeReference<List<String>>(){});
                    if (errorCodeList != null) {
                        // Config codes come first, then the five defaults; for config "[\"X\"]"
                        // the result is X followed by the defaults. Duplicates are kept, which
                        // does not matter because callers only use contains().
                        errorCodeList.addAll(offlineErrorCodeList);
                        offlineErrorCodeList = errorCodeList;
                    }
                } catch (Exception e) {
                    // Malformed config JSON leaves only the built-in defaults.
                    RVLogger.e(TAG, "getOfflineErrorCode parse error", e);
                }
            }
        }
        return offlineErrorCodeList;
    }

    /**
     * Local plugin lookup used after a failed request: PluginInfoCenter first, then the
     * config-backed copy from AppInfoConfigUtils. The from label only feeds the debug log.
     * Monitoring records the outcome either way, and null is returned when neither source matches
     * pluginId and version.
     */
    private static PluginModel getPluginInfoBackUp(String pluginId, String version, String hostAppId) {
        PluginModel backUpPluginModel;
        backUpPluginModel = PluginInfoCenter.getPluginInfo(pluginId, version);
        String from;
        if (backUpPluginModel == null) {
            backUpPluginModel = AppInfoConfigUtils.getPluginInfo(pluginId, version);
            from = "orange";
        } else {
            from = "cache";
        }
        if (backUpPluginModel != null) {
            RVLogger.d(TAG, "request pluginModel from " + from);
            AppInfoMonitorUtils.monitorPluginModelBackUp(true, pluginId, version, hostAppId, null, null);
        } else {
            RVLogger.d(TAG, "request pluginModel from local failed");
            AppInfoMonitorUtils.monitorPluginModelBackUp(false, pluginId, version, hostAppId, "BACKUP_FAILED", "can't match local backup");
        }
        return backUpPluginModel;
    }

    /**
     * Allowlist of query or extra keys sent with the app-info request. It returns null when the
     * optimization switch is closed, which updateApp reads as "forward every key"; otherwise it
     * returns the config list plus the four defaults, merged as in getOfflineErrorCodes.
     */
    public static List<String> getRequestParamsList() {
        if (TROrangeController.closeAppInfoParamsOptimization()) {
            return null;
        }
        List<String> requestParamsList = Arrays.asList("nbsn", "nbsource", "nbsv", "query");
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> whiteListMap = configProxy.getConfigsByGroup("triver_white_list_config");
        if (whiteListMap != null) {
            String paramsList = whiteListMap.get("requestParamsList");
            if (!TextUtils.isEmpty(paramsList)) {
                try {
                    List<String> paramList = JSON.parseObject(paramsList, new TypeReference<List<String>>(){});
                    if (paramList != null) {
                        paramList.addAll(requestParamsList);
                        requestParamsList = paramList;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "getRequestParamsList parse error", e);
                }
            }
        }
        return requestParamsList;
    }

    @Override
    public void updateApp(final UpdateAppParam param, @Nullable final UpdateAppCallback callback) {
        // A null param yields onError(null) at once and no request is made.
        if (param == null) {
            if (callback != null)
                callback.onError(null);
            return;
        }
        final long startTime = System.currentTimeMillis();
        final AppRequestParams requestParams = new AppRequestParams();
        String appId = null;
        String version = null;
        if (param.getRequestMainPackage() != null) {
            // The pair is copied. Without a main package, appId and version stay null, logs show
            // "null", and both error fallbacks are skipped because they need a non-empty appId.
            requestParams.mainRequest = new Pair<>(param.getRequestMainPackage().first, param.getRequestMainPackage().second);
            appId = requestParams.mainRequest.first;
            version = requestParams.mainRequest.second;
        }

        requestParams.extRequest = param.getRequestApps();

        // Request params are built only when extras exist and appId differs from this id;
        // otherwise requestParams.params is never assigned here.
        if (!TextUtils.equals("66666692", appId) && param.getExtras() != null) {
            requestParams.oriUrl = param.getExtras().getString("ori_url");
            JSONObject params = new JSONObject();
            // url is always put first, and it is null when extras carry no ori_url.
            params.put("url", requestParams.oriUrl);
            List<String> requestParamsList = getRequestParamsList();
            //通过 ori_url 来获取参数
            if (!TextUtils.isEmpty(requestParams.oriUrl)) {
                // Example: ori_url "...?nbsv=2&foo=1" with the default allowlist adds only nbsv=2
                // beside url; with a null allowlist, foo=1 is added too.
                Uri uri = Uri.parse(requestParams.oriUrl);
                Set<String> names = uri.getQueryParameterNames();
                for (String key : names) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = uri.getQueryParameter(key);
                    if (value != null && (requestParamsList == null || requestParamsList.contains(key))) {
                        params.put(key, value);
                    }
                }
            } else {
                //通过 extras 来获取参数
                for(String key : param.getExtras().keySet()) {
                    // Extras values are stringified with toString, and null values are skipped.
                    Object value = param.getExtras().get(key);
                    if (value != null && (requestParamsList == null || requestParamsList.contains(key))) {
                        params.put(key, value.toString());
                    }
                }
            }
            requestParams.params = params;
        }

        // The full extras go through unfiltered as startParams, regardless of the allowlist.
        requestParams.startParams = param.getExtras();
        if (param.getQueryScene() != null) {
            requestParams.mainRequestType = param.getQueryScene().name();
        }
        // A null or ONLINE scene leaves both flags at their defaults. Any other scene marks the
        // request non-online, and only TRIAL also asks for the result to be cached.
        if (param.getQueryScene() != null && param.getQueryScene() != AppInfoScene.ONLINE) {
            requestParams.notOnline = true;
            requestParams.needCache = param.getQueryScene() == AppInfoScene.TRIAL;
        }

        final String logInfo = "get appInfo from net. request appId:" + appId + " version:" + version;
        // Final copies so the anonymous callback can read appId and version.
        final String logAppId = appId;
        final String logVersion = version;
        AppInfoCenter.updateAppInfo(requestParams, new AppInfoCallBack() {
            @Override
            public void onSuccess(String requestId, List<AppModel> appModels) {
                RVProxy.get(RVMonitor.class).flowLog("APP_INFO_SUCCESS", logInfo, "AppInfo", logAppId, null, null);
                // step2 marks when the response arrived, before caching and callback work, for the
                // success monitor.
                long step2 = System.currentTimeMillis();
                try {
                    // A failure to save is logged and swallowed so the callback still receives the
                    // models.
                    if (requestParams.needCache) {
                        RVProxy.get(RVAppInfoManager.class).saveAppModelList(appModels);
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "saveAppModelList error", e);
                }
                // The vhost change and update-time refresh run only when a callback exists, and
                // both happen before it is told of success.
                if (callback != null) {
                    for (AppModel appModel : appModels) {
                        if (appModel != null) {
                            AppInfoConfigUtils.changeAppInfoVHost(appModel.getAppInfoModel());
                            RVProxy.get(RVAppInfoManager.class).refreshUpdateTime(appModel.getAppId(), System.currentTimeMillis());
                        }
                    }
                    callback.onSuccess(appModels);
                }
                AppInfoMonitorUtils.commitAppInfoSuccess(logAppId, logVersion, requestId, startTime, step2, param.getExtras());
            }

            @Override
            public void onError(String requestId, String errorCode, String errorMsg, JSONObject jsonObject) {
                long step2 = System.currentTimeMillis();
                Map<String, Object> args = new HashMap<>();
                args.put("errorCode", errorCode);
                args.put("errorMsg", errorMsg);
                RVProxy.get(RVMonitor.class).errorLog("APP_INFO_FAIL", logInfo, "AppInfo", logAppId, null, args);
                // The failure is recorded before any fallback runs, so requests later recovered
                // below still count as failures in monitoring.
                AppInfoMonitorUtils.commitAppInfoError(logAppId, logVersion, requestId, startTime, step2, errorCode, errorMsg, param.getExtras());
                // With no callback, no fallback is attempted; only logging and monitoring happen.
                if (callback != null) {
                    // First fallback: if the offline switch is not closed and errorCode is an
                    // offline code, a locally stored AppModel is returned as success. If none is
                    // stored, execution continues to the next fallback.
                    if (!AppInfoConfigUtils.closeOfflineOpen() && getOfflineErrorCodes().contains(errorCode) && !TextUtils.isEmpty(logAppId)) {
                        AppModel appModel = RVProxy.get(RVAppInfoManager.class)
                                .getAppModel(new AppInfoQuery(logAppId));
                        if (appModel != null) {
                            callback.onSuccess(Collections.singletonList(appModel));
                            return;
                        }
                    }
                    // Second fallback: the same requestParams are sent once more through
                    // AppInfoSimpleRequestClient, whose result is read directly on this callback's
                    // thread. templateId from ori_url is used only for monitoring.
                    if (!AppInfoConfigUtils.closeAssembleAppInfo() && AppInfoConfigUtils.isErrorCodeMatch(errorCode)
                            && !TextUtils.isEmpty(logAppId)) {
                        IAppInfoRequestClient requestClient = new AppInfoSimpleRequestClient();
                        String url = requestParams.oriUrl;
                        String template = "";
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            template = uri.getQueryParameter("templateId");
                        }
                        CommonResponse<List<TriverAppModel>, String> response = requestClient.requestAppInfo(requestParams);
                        // Only a successful, non-empty list counts. A success with an empty list
                        // falls through, is monitored as a failure with defaulted codes, and then
                        // reaches onError.
                        if (response != null && response.success) {
                            List<TriverAppModel> appModelList = response.successData;
                            if (appModelList != null && !appModelList.isEmpty()) {
                                List<AppModel> appModels = new ArrayList<>();
                                for (TriverAppModel appModel : appModelList) {
                                    // Each TriverAppModel is added as an AppModel, because
                                    // List<TriverAppModel> cannot be passed where List<AppModel>
                                    // is expected.
                                    appModels.add(appModel);
                                }
                                callback.onSuccess(appModels);
                                AppInfoMonitorUtils.monitorSimpleAppInfo(true, logAppId, url, template,
                                        null, null);
                                return;
                            }
                        }
                        if (response != null) {
                            String errorCodeNew = TextUtils.isEmpty(response.errorCode) ? "UNKNOWN_ERROR" : response.errorCode;
                            String errorMsgNew = TextUtils.isEmpty(response.errorMsg) ? "unknown error" : response.errorMsg;
                            AppInfoMonitorUtils.monitorSimpleAppInfo(false, logAppId, url, template,
                                    errorCodeNew, errorMsgNew);
                        } else {
                            AppInfoMonitorUtils.monitorSimpleAppInfo(false, logAppId, url, template,
                                    "UNKNOWN_ERROR", "unknown error");
                        }
                    }
                    // Error detail keeps only non-empty string values from jsonObject; args2 stays
                    // null when no jsonObject was given.
                    Map<String, String> args2 = null;
                    if (jsonObject != null) {
                        args2 = new HashMap<>();
                        Set<String> keys = jsonObject.keySet();
                        for (String key : keys) {
                            String value = jsonObject.getString(key);
                            if (!TextUtils.isEmpty(value)) {
                                args2.put(key, value);
                            }
                        }
                    }
                    // Only an empty code is replaced; errorMsg is passed on as received.
                    errorCode = TextUtils.isEmpty(errorCode) ? "ERR_UNKNOWN_ERROR" : errorCode;
                    UpdateAppException exception = new UpdateAppException(errorCode, errorMsg, args2);
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * Unlike updateApp, the plugin request result comes back directly from PluginInfoCenter, so
     * the calling thread waits for it.
     */
    @Override
    public void updatePlugin(UpdatePluginParam updatePluginParam,
                             @Nullable final UpdatePluginCallback updatePluginCallback) {
        // hostAppId only has to be non-null, while pluginId must be non-empty; version may be
        // null.
        if (updatePluginParam == null || updatePluginParam.getHostAppId() == null ||
                TextUtils.isEmpty(updatePluginParam.getPluginId())) {
            if (updatePluginCallback != null) {
                // Missing inputs are reported under code ERR_PARAMS_EMPTY.
                updatePluginCallback.onError(new UpdateAppException("ERR_PARAMS_EMPTY", "\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570"));
            }
            return;
        }

        String hostAppId = updatePluginParam.getHostAppId();
        String pluginId = updatePluginParam.getPluginId();
        String version = updatePluginParam.getRequiredVersion();
        App app = updatePluginParam.getApp();
        // PluginInfoCenter fills this with errorCode and errorMsg when it returns null.
        HashMap<String, String> errorInfo = new HashMap<>();
        PluginModel pluginModel = PluginInfoCenter.updatePluginInfo(hostAppId, pluginId, version, app,
                updatePluginParam.getApiContext(), errorInfo);
        if (pluginModel == null) {
            // With no callback, a failure triggers no backup lookup and no monitoring.
            if (updatePluginCallback != null) {
                String errorCode = "";
                String errorMsg = "";
                if (!errorInfo.isEmpty()) {
                    errorCode = errorInfo.get("errorCode");
                    errorMsg = errorInfo.get("errorMsg");
                }
                // Both fall back to ERR_UNKNOWN_ERROR, and backup eligibility is checked against
                // the defaulted code.
                errorCode = TextUtils.isEmpty(errorCode) ? "ERR_UNKNOWN_ERROR" : errorCode;
                errorMsg = TextUtils.isEmpty(errorMsg) ? "ERR_UNKNOWN_ERROR" : errorMsg;
                UpdateAppException exception = new UpdateAppException(errorCode, errorMsg);
                // A backup is tried only when the switch is open and the code is allowlisted.
                // Otherwise monitoring records INVALID_ERROR_CODE and the original error is
                // returned.
                if (!AppInfoConfigUtils.closePluginInfoBackUp() && AppInfoConfigUtils.isPluginInfoErrorCode(errorCode)) {
                    PluginModel backUpPluginModel = getPluginInfoBackUp(pluginId, version, hostAppId);
                    if (backUpPluginModel != null) {
                        updatePluginCallback.onSuccess(backUpPluginModel);
                    } else {
                        updatePluginCallback.onError(exception);
                    }
                } else {
                    RVLogger.d(TAG, "errorCode not match");
                    AppInfoMonitorUtils.monitorPluginModelBackUp(false, pluginId, version, hostAppId, "INVALID_ERROR_CODE",
                            "error code isn't in white list");
                    updatePluginCallback.onError(exception);
                }
            }
        } else {
            try {
                // A save failure is logged and swallowed, so the callback still gets the fresh
                // model.
                RVProxy.get(RVPluginResourceManager.class).savePluginModelList(Collections.singletonList(pluginModel));
            } catch (Exception e) {
                RVLogger.e(TAG, "savePluginModelList error", e);
            }
            if (updatePluginCallback != null) {
                updatePluginCallback.onSuccess(pluginModel);
            }
        }
    }
}
