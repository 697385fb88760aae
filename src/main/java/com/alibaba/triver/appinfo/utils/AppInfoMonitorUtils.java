/*
 * Builds monitoring records for app info requests, plugin signature checks, plugin info fetches
 * and backups, preloading and simple app info, and hands them to the ITriverAppMonitorProxy from
 * RVProxy. Launch-stage and sign-check results are built as TriverLaunchPointer objects and sent
 * with commitTriverLaunch or trackStat, with the elapsed time under "timeCost". Alarm results are
 * packed into a JSONObject whose string form goes to trackAlarm with a success flag, and the error
 * code and message are passed only on the failure branch. The methods keep no state; only the
 * launch and sign-check methods catch exceptions, logging them under TAG.
 */
package com.alibaba.triver.appinfo.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.HashMap;

/**
 * Monitor utils
 *
 */
public class AppInfoMonitorUtils {

    private final static String TAG = "AppInfoCenter";

    /**
     * Records a failed "appInfo" stage with status 0. Cost is end minus start as the caller passes
     * them: start 1000 and end 1250 give 250 ms. Any exception from building or committing the
     * record is logged and not rethrown.
     */
    public static void commitAppInfoError(String appId, String version, String channelName, long start, long end, String errorCode, String errorMsg, Bundle bundle) {
        long cost = end - start;
        try {
            TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setVersion(version)
                    .setStage("appInfo")
                    .setErrorCode(errorCode)
                    .setErrorMsg(errorMsg)
                    .setStatus(0)
                    .setStartParams(bundle)
                    .putExtra("channelName", channelName)
                    .putExtra("timeCost", cost)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(triverLaunchPointer);
            RVLogger.d(TAG, appId + " channel " + channelName + " request error cost " + cost + "ms.");
        } catch (Exception e) {
            RVLogger.e(TAG, e.toString());
        }

    }

    /**
     * Success counterpart of commitAppInfoError, with status 1 and no error fields; exceptions
     * here are logged at warn level instead of error.
     */
    public static void commitAppInfoSuccess(String appId, String version, String channelName, long start, long end, Bundle bundle) {
        long cost = end - start;
        try {
            TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setVersion(version)
                    .setStage("appInfo")
                    .setStatus(1)
                    .setStartParams(bundle)
                    .putExtra("channelName", channelName)
                    .putExtra("timeCost", cost)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(triverLaunchPointer);
            RVLogger.d(TAG, appId + " channel " + channelName + " request success cost " + cost + "ms.");
        } catch (Exception e) {
            RVLogger.w(TAG, e.toString());
        }
    }

    public static void commitPluginSignCheckError(String appId, String pluginId, long start, String errorCode, String errorCodeMsg) {
        try {
            // The end time is taken here, so start must be epoch milliseconds from
            // System.currentTimeMillis for the cost to be meaningful.
            long end = System.currentTimeMillis();
            long cost = end - start;
            TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setStage("pluginSignCheck")
                    .setErrorCode(errorCode)
                    .setErrorMsg(errorCodeMsg)
                    .setStatus(0)
                    .putExtra("timeCost", cost)
                    .putExtra("pluginId", pluginId)
                    .create();
            // Sent as a stat under the "DynamicPlugin" key instead of being committed as a launch
            // stage.
            RVProxy.get(ITriverAppMonitorProxy.class).trackStat("DynamicPlugin", triverLaunchPointer);
            RVLogger.d(TAG, appId + " require plugin " + pluginId + " sign check error. cost " + cost + "ms.");
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Success counterpart of commitPluginSignCheckError, with status 1 and no error fields, also
     * timed from start to now.
     */
    public static void commitPluginSignCheckSuccess(String appId, String pluginId, long start) {
        try {
            long end = System.currentTimeMillis();
            long cost = end - start;
            TriverLaunchPointer triverLaunchPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setStage("pluginSignCheck")
                    .setStatus(1)
                    .putExtra("timeCost", cost)
                    .putExtra("pluginId", pluginId)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).trackStat("DynamicPlugin", triverLaunchPointer);
            RVLogger.d(TAG, appId + " require plugin " + pluginId + " sign check success. cost " + cost + "ms.");
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Reports a plugin info backup outcome under "DynamicPluginInfoBackUp". The code and message
     * reach the proxy only when success is false, and this method has no try block, so exceptions
     * from the proxy reach the caller.
     */
    public static void monitorPluginModelBackUp(boolean success, String pluginId, String pluginVersion, String mainAppId, String errorCode, String errorMsg) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("pluginId", pluginId);
        dataObject.put("pluginVersion", pluginVersion);
        dataObject.put("mainAppId", mainAppId);
        if (success) {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "DynamicPluginInfoBackUp", null, null, dataObject.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "DynamicPluginInfoBackUp", errorCode, errorMsg, dataObject.toString());
        }
    }

    /**
     *
     * @param costTime 网络请求耗时
     * @param strategy 获取方式
     */
    public static void monitorPluginModelRequest(String pluginId, String pluginVersion, App app, HashMap<String, String> errorInfo, PluginModel pluginModel, long costTime, AppInfoStrategy strategy) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("pluginId", pluginId);
        dataObject.put("pluginVersion", pluginVersion);
        // The basic app fields from CommonUtils are merged after the plugin fields, so a key of
        // the same name in that map replaces them.
        dataObject.putAll(CommonUtils.getBasicAppMonitorData(app));
        // A fetch result is reported only when costTime is positive; at zero or below, the
        // "DynamicPluginInfo" alarm is skipped. A null pluginModel marks failure, and errorInfo is
        // read on that path, so it must not be null there.
        if (costTime > 0) {
            dataObject.put("timeCost", costTime);
            if (pluginModel == null) {
                RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "DynamicPluginInfo",
                        errorInfo.get("errorCode"), errorInfo.get("errorMsg"), dataObject.toString());
            } else {
                RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "DynamicPluginInfo",
                        null, null, dataObject.toString());
            }
        }
        // NONE sends a successful "DynamicPluginInfoCache" alarm and SYNC_LOAD a failed one; any
        // other strategy sends no cache alarm. This runs whether or not the fetch alarm above was
        // sent.
        if (strategy == AppInfoStrategy.NONE) {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "DynamicPluginInfoCache",
                    null, null, dataObject.toString());
        } else if (strategy == AppInfoStrategy.SYNC_LOAD) {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "DynamicPluginInfoCache",
                    null, null, dataObject.toString());
        }
    }

    /**
     * monitor preload
     */
    public static void monitorPreloadAppInfo(boolean success, String miniAppId, String errorCode, String errorMsg,
        String appInfoStrategy) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("miniAppId", miniAppId);
        dataObject.put("appInfoStrategy", appInfoStrategy);
        // Error details are attached only when success is false, and the strategy travels as the
        // caller's string.
        if (success) {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "AppInfoPreload",
                    null, null, dataObject.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "AppInfoPreload",
                    errorCode, errorMsg, dataObject.toString());
        }
    }

    /**
     * success is a boxed Boolean that is unboxed in the if below, so it must not be null.
     */
    public static void monitorSimpleAppInfo(Boolean success, String miniAppId, String miniAppUrl, String templateId, String errorCode, String errorMsg) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("miniAppId", miniAppId);
        dataObject.put("miniAppUrl", miniAppUrl);
        // templateId is added only when it is non-empty, while miniAppId and miniAppUrl are always
        // put, even when null.
        if (!TextUtils.isEmpty(templateId)) {
            dataObject.put("templateId", templateId);
        }
        if (success) {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "SimpleAppInfo", null, null, dataObject.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "SimpleAppInfo", errorCode, errorMsg, dataObject.toString());
        }
    }

}
