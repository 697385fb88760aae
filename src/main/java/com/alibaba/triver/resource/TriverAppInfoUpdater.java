/*
 * Serves app-info update requests by translating an UpdateAppParam into AppRequestParams for
 * AppInfoCenter and translating its answer back to an UpdateAppCallback. It copies in the main
 * package's app id and version, the extra app requests, query parameters of the original URL (or
 * the raw extras when no URL is given), and login and cache flags chosen from the query scene. On
 * success the app list is passed through and a flow log is written. On a network-type error, a
 * locally stored AppModel for the main app id may be returned as a success. Any other error is
 * wrapped in an UpdateAppException and written to the error log.
 */
package com.alibaba.triver.resource;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AppInfoCallBack;
import com.alibaba.triver.center.AppInfoCenter;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TriverAppInfoUpdater implements IAppUpdater {
    /**
     * Error codes treated as network failures, for which a locally stored app model may stand in
     * for the server answer.
     */
    private static final List<String> OFFLINE_ERROR_CODE = new ArrayList<>();

    static {
        OFFLINE_ERROR_CODE.add("ANDROID_SYS_NO_NETWORK");
        OFFLINE_ERROR_CODE.add("ANDROID_SYS_NETWORK_ERROR");
        OFFLINE_ERROR_CODE.add("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT");
    }

    @Override
    public void updateApp(UpdateAppParam param, @Nullable final UpdateAppCallback updateAppCallback) {
        // A null param still gets exactly one reply, an onError with no exception.
        if (param == null) {
            if (updateAppCallback != null) {
                updateAppCallback.onError(null);
            }
            return;
        }

        AppRequestParams appRequestParams = new AppRequestParams();
        String appId = null;
        String version = null;
        // appId and version stay null when no main package is requested; the log then reads
        // "null", and the offline fallback is skipped because the id is empty.
        if (param.getRequestMainPackage() != null) {
            appRequestParams.mainRequest = new Pair<>(param.getRequestMainPackage().first, param
                .getRequestMainPackage().second);
            appId = appRequestParams.mainRequest.first;
            version = appRequestParams.mainRequest.second;
        }
        appRequestParams.extRequest = param.getRequestApps();
        if (param.getExtras() != null) {
            String oriUrl = param.getExtras().getString("ori_url");
            JSONObject extraInfoParams = new JSONObject();
            // url is put first, so a query parameter also named url overwrites it.
            extraInfoParams.put("url", oriUrl);
            if (!TextUtils.isEmpty(oriUrl)) {
                // Each query parameter becomes a top-level key; an ori_url whose query is a=1&b=2
                // yields url plus a=1 and b=2.
                Uri uri = Uri.parse(oriUrl);
                Set<String> keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        extraInfoParams.put(key, value);
                    }
                }
            } else {
                for (String key : param.getExtras().keySet()) {
                    // Bundle.getString gives null for values that are not strings, so only string
                    // extras are forwarded.
                    String value = param.getExtras().getString(key);
                    if (value != null) {
                        extraInfoParams.put(key, value);
                    }
                }
            }
            appRequestParams.params = extraInfoParams;
        }
        if (param.getQueryScene() != null) {
            appRequestParams.mainRequestType = param.getQueryScene().name();
        }
        // With no scene or ONLINE, needLogin and needCache keep their defaults; TRIAL sets login
        // and cache, and every other scene sets login without cache.
        if (param.getQueryScene() != null && param.getQueryScene() != AppInfoScene.ONLINE) {
            appRequestParams.needLogin = true;
            if (param.getQueryScene() == AppInfoScene.TRIAL) {
                appRequestParams.needCache = true;
            } else {
                appRequestParams.needCache = false;
            }
        }
        final String logInfo = "get appInfo from net. request appId:" + appId + " version:" + version;
        // Effectively final copy so the anonymous callback can read the app id.
        final String finalAppId = appId;
        AppInfoCenter.updateAppInfo(appRequestParams, new AppInfoCallBack() {
            @Override
            public void onSuccess(List<AppModel> appInfos) {
                RVProxy.get(RVMonitor.class).flowLog("APP_INFO_SUCCESS", logInfo, "AppInfo",
                        finalAppId, null, null);
                if (updateAppCallback != null) {
                    updateAppCallback.onSuccess(appInfos);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, JSONObject errorData) {
                if (updateAppCallback != null) {
                    // The fallback applies only when CommonUtils.closeOfflineOpen() is false, the
                    // code is in OFFLINE_ERROR_CODE, and a main app id was requested.
                    if (!CommonUtils.closeOfflineOpen() && OFFLINE_ERROR_CODE.contains(errorCode) && !TextUtils.isEmpty(finalAppId)) {
                        AppModel appModel = RVProxy.get(RVAppInfoManager.class)
                                .getAppModel(new AppInfoQuery(finalAppId));
                        if (appModel != null) {
                            updateAppCallback.onSuccess(Collections.singletonList(appModel));
                            // Returning here serves the locally stored model as a success and
                            // skips both onError and the error log.
                            return;
                        }
                    }
                    // Error data is flattened to a string map with empty values dropped; it stays
                    // null when the server sent none.
                    Map<String, String> errorDataMap = null;
                    if (errorData != null) {
                        errorDataMap = new HashMap<>();
                        for (String key : errorData.keySet()) {
                            String value = errorData.getString(key);
                            if (!TextUtils.isEmpty(value)) {
                                errorDataMap.put(key, value);
                            }
                        }
                    }
                    UpdateAppException e = new UpdateAppException(errorCode, errorMsg, errorDataMap);
                    updateAppCallback.onError(e);
                }
                // The failure is logged even when no callback was given.
                Map<String, Object> errorParams = new HashMap<>();
                errorParams.put("errorCode", errorCode);
                errorParams.put("errorMsg", errorMsg);
                RVProxy.get(RVMonitor.class).errorLog("APP_INFO_FAIL", logInfo, "AppInfo",
                        finalAppId, null, errorParams);
            }

            private AppModel findTargetInfo(List<AppModel> appInfos) {
                if (appInfos != null) {
                    for (AppModel appInfo : appInfos) {
                        if (TextUtils.equals(appInfo.getAppInfoModel().getAppId(), finalAppId)) {
                            return appInfo;
                        }
                    }
                }
                return null;
            }
        });
    }
}
