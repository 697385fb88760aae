/*
 * Turns mini-app telemetry (launch, page launch, preload, shop rendering, JS API calls, components
 * and resource-cache hits) into dimension and measure JSON objects and sends them to AppMonitor
 * stat, alarm and counter points. The dimension builders read a TriverLaunchPointer and its extra
 * map. When the pointer leaves version or template fields empty, they fill them from the AppModel
 * of the current page's app. Every stat path ends in trackStat(module, point, dims, measures),
 * which registers the point from the JSON keys and then commits. Shared state is read only from
 * static sources: Triver.currentAppxModel, TROrangeController.bucketId and AppLifecycleExtension's
 * current page.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.jsapi.logging.TRVMonitor;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.triver.Triver;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;

/**
 * One instance serves callers of both the Triver proxy interface and TRVMonitor. Each public
 * method wraps its work in try/catch and logs the failure instead of rethrowing it.
 */
public class TriverAppMonitorProxyImpl implements ITriverAppMonitorProxy, TRVMonitor {

    /**
     * Used for warning and error logs only; the debug traces of committed data use the "TRMonitor"
     * tag instead.
     */
    private static final String TAG = "TriverAppMonitorProxy";

    /**
     * Copies startMemory and highMemory from the pointer's extra map unchanged. trackStat later
     * reads them as doubles. The pointer must be non-null, because only the measures object is
     * null-checked.
     */
    private void addMemoryMeasureValues(TriverLaunchPointer pointer, JSONObject measureValues) {
        if (measureValues == null) {
            return;
        }

        if (pointer.extra != null) {
            if (pointer.extra.containsKey("startMemory")) {
                measureValues.put("startMemory", pointer.extra.get("startMemory"));
            }
            if (pointer.extra.containsKey("highMemory")) {
                measureValues.put("highMemory", pointer.extra.get("highMemory"));
            }

        }
    }

    /**
     * Writes 1 when the model carries a permission model, otherwise 0. Callers first call it with
     * null to set the default 0, then call it again with the real model, which replaces the key.
     */
    private void addNeedPermissionKey(JSONObject dimensionValues, AppModel appModel) {
        if (appModel != null && appModel.getPermissionModel() != null) {
            dimensionValues.put("needPermission", 1);
        } else {
            dimensionValues.put("needPermission", 0);
        }
    }

    /**
     * Generic dimensions for component and API events. Unlike the launch builder, it reads
     * "channel" rather than "channelName" and has no bucketId, tabKey, processModel, openModel,
     * stage, renderType or url. It reads bizType as a string.
     */
    private JSONObject getDimensionValues(TriverLaunchPointer pointer) {
        JSONObject dims = new JSONObject();
        dims.put("miniAppId", pointer.appId);
        dims.put("miniAppPage", pointer.page);
        dims.put("errorCode", pointer.errorCode);
        dims.put("errorMsg", pointer.errorMsg);
        dims.put("isFirstPage", pointer.isFirstPage);

        // Both keys are stored with a null value first, so they stay in the map even when no app
        // model supplies them. This keeps the key set that trackStat turns into dimensions the
        // same across calls.
        String bizType = null, subBizType = null;
        dims.put("bizType", bizType);
        dims.put("subBizType", subBizType);
        if (Triver.currentAppxModel != null) {
            dims.put("appxVersion", Triver.currentAppxModel.getAppVersion());
        } else {
            dims.put("appxVersion", null);
        }
        dims.put("miniSdkVersion", "1.0");

        // Each optional extra entry falls back to a fixed default when the map or key is missing.
        // For monitorTime the default is 0.0; for the keys below it is null.
        if (pointer.extra != null && pointer.extra.containsKey("monitorTime")) {
            dims.put("monitorTime", pointer.extra.get("monitorTime"));
        } else {
            dims.put("monitorTime", 0D);
        }

        if (pointer.extra != null && pointer.extra.containsKey("currentStage")) {
            dims.put("currentStage", pointer.extra.get("currentStage"));
        } else {
            dims.put("currentStage", null);
        }

        if (pointer.extra != null && pointer.extra.containsKey("channel")) {
            dims.put("channel", pointer.extra.get("channel"));
        } else {
            dims.put("channel", null);
        }

        dims.put("newStage", pointer.newStage);
        dims.put("performanceMarks", pointer.performanceMarks);

        // Default of needPermission=0, used when no current page or app is found. It is
        // overwritten below once an app's scene params exist.
        addNeedPermissionKey(dims, null);

        // Pointer values win; the app model only fills fields that TextUtils.isEmpty reports as
        // null or "". For example, pointer.version "" with an app version "0.2.3" gives
        // deployVersion "0.2.3".
        String deployVersion = pointer.version;
        String developVersion = pointer.developerVersion;
        String templateId = pointer.templateId;
        String templateVersion = pointer.templateVersion;

        // The app model comes from the current page's app scene params under "appInfo". Without a
        // page, app or scene params, the four version fields keep the pointer's values, possibly
        // null.
        Page page = AppLifecycleExtension.getCurrentPage();
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                if (app.getSceneParams() != null) {
                    AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                    if (appModel != null) {
                        if (appModel.getExtendInfos() != null) {
                            bizType = appModel.getExtendInfos().getString("bizType");
                            subBizType = appModel.getExtendInfos().getString("subBizType");
                            if (bizType != null) {
                                dims.put("bizType", bizType);
                            }
                            if (subBizType != null) {
                                dims.put("subBizType", subBizType);
                            }
                        }
                    }
                    // Runs even when appModel is null, which leaves needPermission at 0.
                    addNeedPermissionKey(dims, appModel);
                    if (appModel != null && TextUtils.isEmpty(deployVersion)) {
                        deployVersion = appModel.getAppVersion();
                    }
                    if (appModel != null && TextUtils.isEmpty(developVersion)) {
                        if (appModel.getAppInfoModel() != null) {
                            developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                        }
                    }
                    if (appModel != null && TextUtils.isEmpty(templateId)) {
                        if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                            templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                        }
                    }
                    if (appModel != null && TextUtils.isEmpty(templateVersion)) {
                        if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                            templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                        }
                    }
                }
            }
        }

        dims.put("deployVersion", deployVersion);
        dims.put("developVersion", developVersion);
        dims.put("templateId", templateId);
        dims.put("templateVersion", templateVersion);

        return dims;
    }

    /**
     * Builds dimensions for resource events from the app's info model. A null model yields an
     * empty object; callers still add the cache keys, so the event is reported with only those.
     * getAppInfoModel is dereferenced without a check, and any exception goes to the caller's
     * catch, which reports nothing.
     */
    private JSONObject getDimensionValuesByAppModel(AppModel appModel) {
        if (appModel == null) {
            return new JSONObject();
        }
        JSONObject dims = new JSONObject();
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        dims.put("miniAppId",appInfoModel.getAppId());
        dims.put("deployVersion",appInfoModel.getVersion());
        dims.put("developVersion",appInfoModel.getDeveloperVersion());
        if (appInfoModel.getTemplateConfig() != null) {
            dims.put("templateId", appInfoModel.getTemplateConfig().getTemplateId());
        }
        addNeedPermissionKey(dims, appModel);
        return dims;
    }

    /**
     * Plugin counterpart of the app-model builder. It has no template or needPermission keys, and
     * a null plugin yields an empty object.
     */
    private JSONObject getDimensionValuesByPluginModel(PluginModel pluginModel) {
        if (pluginModel == null) {
            return new JSONObject();
        }
        JSONObject dims = new JSONObject();
        dims.put("miniAppId", pluginModel.getAppId());
        dims.put("deployVersion", pluginModel.getVersion());
        dims.put("developVersion", pluginModel.getDeveloperVersion());
        return dims;
    }

    /**
     * Dimension builder shared by every launch, perf, preload and shop event. The tabTag argument
     * is only a starting value: when a current app exists, its shop tab key replaces it.
     * renderType and url are written at the end, and they are null when callers pass null.
     */
    private JSONObject getLaunchDimensionValues(TriverLaunchPointer pointer, String tabTag, String renderType, String url) {
        JSONObject dims = new JSONObject();
        dims.put("miniAppId", pointer.appId);
        dims.put("bucketId",TROrangeController.bucketId);
        dims.put("miniAppPage", pointer.page);
        dims.put("errorCode", pointer.errorCode);
        dims.put("errorMsg", pointer.errorMsg);
        dims.put("isFirstPage", pointer.isFirstPage);

        String bizType = null, subBizType = null;
        dims.put("bizType", bizType);
        dims.put("subBizType", subBizType);
        dims.put("tabKey", tabTag);


        if (pointer.extra != null && pointer.extra.containsKey("abTestTag")) {
            dims.put("abTestTag", pointer.extra.get("abTestTag"));
        }

        // processModel defaults to "subProcessPreloadMiss". When the key exists, toString is
        // called on its value, so a null value throws and the whole event is lost in the caller's
        // catch.
        if (pointer.extra != null && pointer.extra.containsKey("processModel")) {
            dims.put("processModel", pointer.extra.get("processModel").toString());
        } else {
            dims.put("processModel", "subProcessPreloadMiss");
        }

        // shopVersion is added only for URLs that TRiverUrlUtils recognises as shop URLs. It is
        // "4.0" when the v2 index path appears after position 0, otherwise "3.0". A URL that
        // begins with that path, at index 0, therefore gets "3.0".
        if (!TextUtils.isEmpty(url)) {
            if (TRiverUrlUtils.isShop(url)) {
                if (url.indexOf("pages/index_v2/index_v2") > 0) {
                    dims.put("shopVersion", "4.0");
                } else {
                    dims.put("shopVersion", "3.0");
                }

            }
        }

        // openModel defaults to "normal_link" and otherwise uses the string form of the extra
        // value.
        if (pointer.extra != null && pointer.extra.containsKey("openModel")) {
            dims.put("openModel", pointer.extra.get("openModel").toString());
        } else {
            dims.put("openModel", "normal_link");
        }
        if (Triver.currentAppxModel != null) {
            dims.put("appxVersion", Triver.currentAppxModel.getAppVersion());
        } else {
            dims.put("appxVersion", null);
        }
        dims.put("miniSdkVersion", "1.0");

        if (pointer.extra != null && pointer.extra.containsKey("monitorTime")) {
            dims.put("monitorTime", pointer.extra.get("monitorTime"));
        } else {
            dims.put("monitorTime", 0D);
        }

        if (pointer.extra != null && pointer.extra.containsKey("currentStage")) {
            dims.put("currentStage", pointer.extra.get("currentStage"));
        } else {
            dims.put("currentStage", null);
        }

        // This builder reads "channelName", while getDimensionValues reads "channel".
        if (pointer.extra != null && pointer.extra.containsKey("channelName")) {
            dims.put("channelName", pointer.extra.get("channelName"));
        } else {
            dims.put("channelName", null);
        }

        dims.put("newStage", pointer.newStage);
        dims.put("performanceMarks", pointer.performanceMarks);

        addNeedPermissionKey(dims, null);

        String deployVersion = pointer.version;
        String developVersion = pointer.developerVersion;
        String templateId = pointer.templateId;
        String templateVersion = pointer.templateVersion;

        Page page = AppLifecycleExtension.getCurrentPage();
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                // Overrides the tabTag argument whenever the current page has an app. This is why
                // callers that need their own tab key put it again after this method returns.
                dims.put("tabKey", TRiverUrlUtils.getShopTabKey(app));
            }

            if (app != null) {
                if (app.getSceneParams() != null) {
                    AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                    if (appModel != null) {
                        // Both keys must be present before either is written, and they are read as
                        // integers and turned into strings. A missing integer throws out to the
                        // caller's catch.
                        if (appModel.getExtendInfos() != null &&
                            appModel.getExtendInfos().containsKey("bizType") &&
                            appModel.getExtendInfos().containsKey("subBizType")) {
                            dims.put("bizType", appModel.getExtendInfos().getInteger("bizType").toString());
                            dims.put("subBizType", appModel.getExtendInfos().getInteger("subBizType").toString());
                        }
                    }

                    // Only the presence of "enableSkia" in the start params counts, not its value,
                    // so any value, even false, gives "1".
                    if (app.getStartParams() != null && app.getStartParams().containsKey("enableSkia")) {
                        dims.put("enableSkia", "1");
                    } else {
                        dims.put("enableSkia", "0");
                    }

                    // Uses the same fill-if-empty rule as getDimensionValues: a pointer value that
                    // is already set is never replaced by the app model.
                    addNeedPermissionKey(dims, appModel);

                    if (appModel != null) {
                        if (TextUtils.isEmpty(deployVersion)) {
                            deployVersion = appModel.getAppVersion();
                        }
                        if (TextUtils.isEmpty(developVersion)) {
                            if (appModel.getAppInfoModel() != null) {
                                developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                            }
                        }
                        if (TextUtils.isEmpty(templateId)) {
                            if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                                templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                            }
                        }
                        if (TextUtils.isEmpty(templateVersion)) {
                            if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                                templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                            }
                        }
                    }
                }
            }
        }

        dims.put("deployVersion", deployVersion);
        dims.put("developVersion", developVersion);
        dims.put("templateId", templateId);
        dims.put("templateVersion", templateVersion);
        // These three keys are always present, so trackStat registers them as dimensions even when
        // their values are null.
        dims.put("stage", pointer.stage);
        dims.put("renderType", renderType);
        dims.put("url", url);

        return dims;
    }

    /**
     * The extra entry "timeCost" overrides the timeCost argument. Extra "12.5" gives 12.5, extra
     * "abc" gives 0, and with no entry an argument of 300 gives 300.0. The result is stored under
     * both costTime and timeCost.
     */
    private JSONObject getLaunchMeasureValues(TriverLaunchPointer pointer, double timeCost) {
        JSONObject measures = new JSONObject();
        measures.put("status", pointer.status);

        double costTime = timeCost;
        if (pointer.extra != null && pointer.extra.get("timeCost") != null) {
            try {
                costTime = Double.parseDouble(pointer.extra.get("timeCost").toString());
            } catch (Exception e) {
                costTime = 0;
            }
        }

        measures.put("status", pointer.status);
        measures.put("costTime", costTime);
        measures.put("timeCost", costTime);
        // Memory figures ride along as measures whenever the pointer's extra map holds them.
        addMemoryMeasureValues(pointer, measures);
        return measures;
    }

    /**
     * Reports to Triver/PreloadResult. The int errorCode argument replaces the pointer's errorCode
     * dimension, and preloadResult becomes 1 or 0. Only Exception is caught here, and it is
     * printed rather than logged through RVLogger.
     */
    @Override
    public void commitTRiverPreloadPerf(TriverLaunchPointer pointer, String preloadType, boolean result, long timeCost, int errorCode) {
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, null, null, null);
            dims.put("preloadType", preloadType);
            dims.put("errorCode", errorCode);

            JSONObject measures = getLaunchMeasureValues(pointer, (double) timeCost);
            measures.put("preloadResult", result ? 1 : 0);

            trackStat("Triver", "PreloadResult", dims, measures);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The measures object is empty but not null, so trackStat still commits the component event
     * with only dimensions.
     */
    @Override
    public void commitTriverComponent(TriverLaunchPointer pointer, String componentName, String componentInfo){
        try {
            JSONObject dims = getDimensionValues(pointer);
            dims.put("componentName", componentName);
            dims.put("componentInfo", componentInfo);
            JSONObject measures = new JSONObject();
            trackStat("Triver","Component",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * Reports to Triver/Resource. source is "zCache" or "http", and exactly one of successCount or
     * failedCount is 1, depending on isCacheHit.
     */
    @Override
    public void commitTriverDownLoadResource(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean isCacheHit){
        try {
            JSONObject dims = getDimensionValuesByAppModel(appModel);
            dims.put("zCacheKey", zCacheKey);
            dims.put("zCacheInfo", zCacheInfo);
            dims.put("isPlugin", isPlugin);
            if (fromZCache) {
                dims.put("source", "zCache");
            } else {
                dims.put("source","http");
            }
            JSONObject measures = new JSONObject();
            if (isCacheHit) {
                measures.put("successCount",1);
                measures.put("failedCount",0);
            } else {
                measures.put("successCount",0);
                measures.put("failedCount",1);
            }
            trackStat("Triver","Resource",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * The time argument is stored in the "error" dimension and result in "errorMessage". The only
     * measure is the pointer status.
     */
    @Override
    public void commitTriverJSAPI(TriverLaunchPointer pointer, String api, Double time, String result){
        try {
            JSONObject dims = getDimensionValues(pointer);
            dims.put("apiName", api);
            dims.put("error", time);
            dims.put("errorMessage",result);
            // A null extra map throws on the first put, which skips both plugin keys without
            // failing the event. With a map but no key, the value is stored as null.
            try {
                dims.put("pluginId", pointer.extra.get("pluginId"));
                dims.put("pluginVersion", pointer.extra.get("pluginVersion"));
            }catch (Exception e) {
                //do nothing
            }

            JSONObject measures = new JSONObject();
            measures.put("status", pointer.status);
            trackStat("Triver","API",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * Uses the launch builders with no tab, render type or URL, and takes the cost from the extra
     * map when it is present, otherwise 0.
     */
    @Override
    public void commitTriverLaunch(TriverLaunchPointer pointer){
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, null, null, null);
            JSONObject measures = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver","Launch",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * Same payload as a launch, plus pluginId and pluginVersion when the extra map exists,
     * committed to Triver/PageLaunch.
     */
    @Override
    public void commitTriverPageLaunch(TriverLaunchPointer pointer){
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, null, null, null);
            try {
                dims.put("pluginId", pointer.extra.get("pluginId"));
                dims.put("pluginVersion", pointer.extra.get("pluginVersion"));
            }catch (Exception e) {
                //do nothing
            }
            JSONObject measures = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver","PageLaunch",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * Builds exactly the same payload as commitTriverLaunch(pointer) and commits it to the same
     * Triver/Launch point.
     */
    @Override
    public void commitTriverPerf(TriverLaunchPointer pointer) {
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, null, null, null);
            JSONObject measures = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver","Launch",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * Same shape as the app resource events, with dimensions built from the plugin model,
     * committed to Triver/ResourceCache.
     */
    @Override
    public void commitTriverPluginResourceCache(PluginModel pluginModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean isCacheHit){
        try {
            JSONObject dims = getDimensionValuesByPluginModel(pluginModel);
            dims.put("zCacheKey", zCacheKey);
            dims.put("zCacheInfo", zCacheInfo);
            dims.put("isPlugin", isPlugin);
            if (fromZCache) {
                dims.put("source", "zCache");
            } else {
                dims.put("source","http");
            }
            JSONObject measures = new JSONObject();
            if (isCacheHit) {
                measures.put("successCount",1);
                measures.put("failedCount",0);
            } else {
                measures.put("successCount",0);
                measures.put("failedCount",1);
            }
            trackStat("Triver","ResourceCache",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }


    /**
     * Differs from commitTriverDownLoadResource only in the point name, Triver/ResourceCache.
     */
    @Override
    public void commitTriverResourceCache(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean isCacheHit){
        try {
            JSONObject dims = getDimensionValuesByAppModel(appModel);
            dims.put("zCacheKey", zCacheKey);
            dims.put("zCacheInfo", zCacheInfo);
            dims.put("isPlugin", isPlugin);
            if (fromZCache) {
                dims.put("source", "zCache");
            } else {
                dims.put("source","http");
            }
            JSONObject measures = new JSONObject();
            if (isCacheHit) {
                measures.put("successCount",1);
                measures.put("failedCount",0);
            } else {
                measures.put("successCount",0);
                measures.put("failedCount",1);
            }
            trackStat("Triver","ResourceCache",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }


    /**
     * The builder may replace tabKey with the app's shop tab key, so the caller's tabKey is put
     * back afterwards. shopPageRenderTime is added to the usual launch measures.
     */
    @Override
    public void commitTriverShopPerf(TriverLaunchPointer pointer, String tabKey, String renderType, String url, double shopPageRenderTime) {
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, tabKey, renderType, url);
            dims.put("tabKey", tabKey);
            dims.put("renderType", renderType);
            JSONObject measures = getLaunchMeasureValues(pointer, 0);
            measures.put("shopPageRenderTime", shopPageRenderTime);
            trackStat("Triver","ShopPerformance",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * Sends a Triver/APIMajor alarm whose payload is a JSON string. It holds the API name, the
     * current time in milliseconds, app identity and version fields when an app with model data is
     * given, and params nested under req_raw_data. On failure, errorCode and errorMessage go to
     * commitFail; the debug log prints only in debuggable builds.
     */
    @Override
    public void commitMajorAPIAlarm(boolean success, App app, String api, String errorCode, String errorMessage, JSONObject params) {
        try {
            JSONObject alarmData = new JSONObject();
            alarmData.put("apiName", api);
            alarmData.put("timeStep", System.currentTimeMillis());
            if(app!=null){
                alarmData.put("miniAppId", app.getAppId());
                AppModel appModel = app.getData(AppModel.class);
                if(appModel!=null){
                    AppInfoModel appInfoModel = appModel.getAppInfoModel();
                    if(appInfoModel!=null){
                        alarmData.put("miniAppKey",appInfoModel.getAppKey());
                        alarmData.put("deployVersion",appInfoModel.getVersion());
                        alarmData.put("developVersion",appInfoModel.getDeveloperVersion());
                        TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
                        if(templateConfigModel!=null){
                            alarmData.put("templateId", templateConfigModel.getTemplateId());
                        }
                    }
                }
            }
            alarmData.put("req_raw_data", params);
            if (success) {
                AppMonitor.Alarm.commitSuccess("Triver", "APIMajor", alarmData.toJSONString());
            } else {
                AppMonitor.Alarm.commitFail("Triver", "APIMajor", alarmData.toJSONString(), errorCode, errorMessage);
            }

            if (CommonUtils.isApkDebug()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----" +
                        "module:" + "Triver" +
                        ", monitorPoint:" + "APIMajor" +
                        ", errorCode:" + errorCode +
                        ",errorMsg:" + errorMessage +
                        ",args:" + params);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    /**
     * Passes args through unchanged as the alarm payload. A failure is committed with errorCode
     * and errorMessage, while success drops them.
     */
    @Override
    public void trackAlarm(boolean success, String module, String monitorPoint, String errorCode, String errorMessage,
                           String args) {
        try {
            if (success) {
                AppMonitor.Alarm.commitSuccess(module, monitorPoint, args);
            } else {
                AppMonitor.Alarm.commitFail(module, monitorPoint, args, errorCode, errorMessage);
            }

            if (CommonUtils.isApkDebug()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----" +
                        "module:" + module +
                        ", success: " + success +
                        ", monitorPoint:" + monitorPoint +
                        ", errorCode:" + errorCode +
                        ",errorMsg:" + errorMessage +
                        ",args:" + args);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    /**
     * The int count is widened to double for the counter commit, so 3 becomes 3.0.
     */
    @Override
    public void trackCounter(String module, String monitorPoint, int count, String args) {
        double value = count;
        try {
            AppMonitor.Counter.commit(module, monitorPoint, args, value);
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    /**
     * Returns without committing when dims is null or empty or measures is null; an empty measures
     * object is still committed. Dimension values are stringified with getString, and measure
     * values are read with getDoubleValue. The point is registered from this call's key sets
     * before the commit, so the registration always matches the data being sent.
     */
    @Override
    public void trackStat(String module, String monitorPoint, JSONObject dims, JSONObject measures) {
        try {
            if (dims == null || dims.size() < 1 || measures == null) {
                return;
            }
            DimensionSet dimensionSet = DimensionSet.create();
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            for (String key : dims.keySet()) {
                dimensionSet.addDimension(new Dimension(key));
                dimensionValueSet.setValue(key, dims.getString(key));
            }
            MeasureSet measureSet = MeasureSet.create();
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            for (String key : measures.keySet()) {
                measureSet.addMeasure(new Measure(key));
                measureValueSet.setValue(key, measures.getDoubleValue(key));
            }

            String commitKey = module + monitorPoint;

            AppMonitor.register(module, monitorPoint, measureSet, dimensionSet, true);
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);

            // Unlike the alarm logs, this trace is not gated on a debug build.
            RVLogger.d("TRMonitor", "AppMonitor.trackStat---- "
                    + "module:" + module
                    + ", monitorPoint:" + monitorPoint
                    + ", dim:" + dims.toString()
                    + ",measure:" + measures.toString());
        }
        catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    /**
     * The given tabKey is normalised through getShopTabKey and always replaces whatever tab key
     * the builder derived from the current app.
     */
    @Override
    public void commitTriverLaunch(TriverLaunchPointer pointer, String tabKey) {
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, tabKey,null,null);
            dims.put("tabKey", TRiverUrlUtils.getShopTabKey(tabKey));
            JSONObject measures = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver","Launch",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * The timeCost argument becomes costTime unless the pointer's extra map holds a "timeCost"
     * entry.
     */
    @Override
    public void commitTriverPerf(TriverLaunchPointer pointer, double timeCost) {
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, null,null,null);
            JSONObject measures = getLaunchMeasureValues(pointer, timeCost);
            trackStat("Triver","Launch",dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }

    /**
     * The stage argument becomes the monitor point name under module "Triver". pluginId is added
     * as a string, or null when absent; a present key with a null value throws and drops the
     * event.
     */
    @Override
    public void trackStat(String stage, TriverLaunchPointer pointer) {
        try {
            JSONObject dims = getLaunchDimensionValues(pointer, null,null,null);

            if (pointer.extra != null && pointer.extra.containsKey("pluginId")) {
                dims.put("pluginId", pointer.extra.get("pluginId").toString());
            } else {
                dims.put("pluginId", null);
            }

            JSONObject measures = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver",stage,dims,measures);
        }catch (Throwable t){
            RVLogger.w(TAG,t.getMessage());
        }
    }
}
