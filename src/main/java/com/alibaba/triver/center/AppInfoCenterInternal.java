/*
 * Decides whether the cached app info for a mini app can be used or must be fetched again, and
 * runs the fetches and cache writes. Freshness limits come from an AcceleratorConfig kept in
 * AppInfoStorage, which setCommonConfig and setImportantConfig write and checkAppInfo reads;
 * per-appId and per-bizType limits from IConfigProxy override them. Important apps carry an
 * expired flag that setImportantConfig sets when their timestamp changes, and that dataSync and
 * syncLoad clear after a successful fetch before saving the config again. getAppInfo reads the
 * cache and falls back to JSON strings preset in sAppInfos, while clearUnusedCache and
 * clearAllCache evict entries.
 */
package com.alibaba.triver.center;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AcceleratorConfig.ConfigItem;
import com.alibaba.triver.center.storage.AppInfoDao;
import com.alibaba.triver.center.storage.AppInfoStorage;
import com.alibaba.triver.common.TriverError;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.alibaba.triver.request.appinfo.TriverAppModel;
import com.alibaba.triver.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppInfoCenterInternal {

    private static final String TAG = "AriverTriver:AppInfoCenter";

    /**
     * Defaults in seconds, used when no config or override applies. An entry requested before now
     * minus DEF_MAX_SYNC_SECONDS makes checkAppInfo return SYNC_LOAD, and one requested before now
     * minus DEF_MAX_ASYNC_SECONDS makes it return ASYNC_LOAD.
     */
    public static final long DEF_MAX_SYNC_SECONDS = 24 * 60 * 60L;    /* One day */
    public static final long DEF_MAX_ASYNC_SECONDS = 30 * 60L;         /* 30 minutes*/

    /**
     * Static map from appId to the JSON text of an AppModel, shared by every instance. getAppInfo
     * parses and caches an entry only when storage has no row for that appId, and clearAllCache
     * empties it.
     */
    public static Map<String, String> sAppInfos = new HashMap<>();

    /**
     * Request appInfo config from config module.
     *
     * @param maxSyncSeconds  if the data is too old ,load it by the syncLoad strategy.
     * @param maxAsyncSeconds if the data is out of date, but not too old, load it by the asyncLoad strategy.
     */
    @WorkerThread
    public void setCommonConfig(long maxSyncSeconds, long maxAsyncSeconds) {
        // Only negative values fall back to the defaults; zero passes through unchanged.
        if (maxSyncSeconds < 0) {
            maxSyncSeconds = DEF_MAX_SYNC_SECONDS;
        }
        if (maxAsyncSeconds < 0) {
            maxAsyncSeconds = DEF_MAX_ASYNC_SECONDS;
        }

        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
        if (config == null) {
            config = new AcceleratorConfig();
        }
        // Stored in milliseconds, so 1800 seconds becomes 1,800,000 ms. Any important list already
        // in the stored config is kept as it is.
        config.maxAsyncTime = maxAsyncSeconds * 1000;
        config.maxSyncTime = maxSyncSeconds * 1000;
        AppInfoStorage.getInstance().saveConfig(config);

        RVLogger.d(TAG, "set maxSyncDataSec to " + maxSyncSeconds + " set maxAsyncDataSec to " + maxAsyncSeconds);
    }

    /**
     * Request important configs from config.
     */
    @WorkerThread
    public void setImportantConfig(List<ConfigItem> important) {
        // A null or empty list returns before storage is touched, so it can never clear the stored
        // important list.
        if (important == null || important.isEmpty()) {
            return;
        }

        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
        if (config == null) {
            config = new AcceleratorConfig();
        }
        // Entries whose stored copy is already expired, or whose timestamp differs, are marked
        // expired, so the next dataSync or load refetches them. Entries absent before keep
        // whatever expired flag the caller set.
        List<ConfigItem> oldImportant = config.important;
        if (oldImportant == null || oldImportant.isEmpty()) {
            config.important = important;
        } else {
            // Index the stored items by appId. Null items are skipped, and when appIds repeat the
            // later item wins.
            Map<String, ConfigItem> existInfo = new HashMap<>();
            for (ConfigItem temp:oldImportant) {
                if (temp == null) {
                    continue;
                }
                existInfo.put(temp.appId, temp);
            }
            for (ConfigItem temp : important) {
                ConfigItem existTemp = existInfo.get(temp.appId);
                if (existTemp != null) {
                    // Any timestamp change counts, older or newer; equal timestamps clear the
                    // flag unless the stored copy is still waiting for its refetch.
                    if (existTemp.expired || existTemp.timeStamp != temp.timeStamp) {
                        temp.expired = true;
                        RVLogger.d(TAG, "appId:" + existTemp.appId + " expired!");
                    } else {
                        temp.expired = false;
                    }

                }

            }
            // The incoming list replaces the stored one whole, so an appId missing from important
            // drops out of the config and loses its expired state.
            config.important = important;
        }

        //保存重要App，包括过期状态；不过期的标志将在AppInfo被请求成功之后弹出。
        AppInfoStorage.getInstance().saveConfig(config);
        RVLogger.d(TAG, "setImportantConfig finish!");

    }

    /**
     * If the TimeStamp of important configs is changed, request data sync.
     */
    @WorkerThread
    public void dataSync() {
        // Collects every important item still flagged expired and requests the latest version
        // ('*') of each in one blocking AppInfoClient call. It then caches the successful results
        // and clears their flags.
        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();

        if (config == null || config.important == null) {
            return;
        }

        Map<String, ConfigItem> expiredInfo = new HashMap<>();
        for (ConfigItem temp : config.important) {
            if (temp.expired) {
                expiredInfo.put(temp.appId, temp);
            }
        }
        if (expiredInfo.isEmpty()) {
            //不需要更新
            RVLogger.d(TAG, "need not dataSync!");
            return;
        }
        Set<String> appIds = expiredInfo.keySet();
        Map<String, String> extRequest = new HashMap<>();
        for (String appId : appIds) {
            //请求最新版本
            extRequest.put(appId, "*");
        }
        if (extRequest.isEmpty()) {
            return;
        }

        //请求数据
        AppInfoClient mAppInfoClient = RVProxy.get(AppInfoClient.class);
        if (null == mAppInfoClient) {
            return;
        }
        AppRequestParams appRequestParams = new AppRequestParams();
        appRequestParams.extRequest = extRequest;
        // A null or empty response leaves every flag set, so the next dataSync asks for the same
        // appIds again.
        List<TriverAppModel> res = mAppInfoClient.requestAppInfo(appRequestParams);
        if (res == null || res.isEmpty()) {
            RVLogger.d(TAG, "dataSync requestAppInfo error!");
            return;
        }
        List<AppInfoDao> insertList = new ArrayList<>();
        for (TriverAppModel model : res) {
            // A failed entry keeps its expired flag and is not cached.
            if (!model.success) {
                continue;
            }
            ConfigItem temp = expiredInfo.get(model.getAppInfoModel().getAppId());
            if (temp != null) {
                temp.expired = false;
            }
            AppInfoDao tmpDao = new AppInfoDao();
            tmpDao.appId = model.getAppInfoModel().getAppId();
            tmpDao.appInfo = model;
            tmpDao.lastRequestTimeStamp = System.currentTimeMillis();
            tmpDao.version = model.getAppVersion();
            insertList.add(tmpDao);
        }
        // The config, with its cleared flags, is saved only when at least one result succeeded.
        if (!insertList.isEmpty()) {
            AppInfoStorage.getInstance().insertOrUpdateInfo(insertList);
            AppInfoStorage.getInstance().saveConfig(config);
        }
        RVLogger.d(TAG, "dataSync finish!");
    }

    /**
     * Chooses SYNC_LOAD, ASYNC_LOAD or NONE for the cached copy of appId at version; an empty
     * version means '*', and with no cached row the answer is always SYNC_LOAD. The limits become
     * absolute cutoffs: now minus the sync limit, and now minus the async limit.
     */
    @WorkerThread
    public AppInfoStrategy checkAppInfo(String appId, String version) {

        AppInfoDao local = AppInfoStorage.getInstance().selectInfoById(appId, TextUtils.isEmpty(version)?"*":version);

        if (local != null) {
            RVLogger.d(TAG, "Has appInfo in local cache!");
            // Start from the class defaults, then use the stored config's limits. Per-appId limits
            // override both, and per-bizType limits apply only when there is no per-appId entry.
            long maxAsyncTime = System.currentTimeMillis() - DEF_MAX_ASYNC_SECONDS * 1000;
            long maxSyncTime = System.currentTimeMillis() - DEF_MAX_SYNC_SECONDS * 1000;
            AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
            ConfigItem importantItem = null;
            if (config != null) {
                maxAsyncTime = System.currentTimeMillis() - config.getMaxAsyncTime();
                maxSyncTime = System.currentTimeMillis() - config.getMaxSyncTime();

                LoadTime bizTypeLoadTime = getLoadTimeByBizType(local.appInfo);
                importantItem = AppInfoStorage.getInstance().getConfig().getImportantConfig(appId);
                LoadTime appIdLoadTime = getLoadTimeByAppId(appId);
                if (appIdLoadTime == null) {
                    appIdLoadTime = bizTypeLoadTime;
                }
                if (appIdLoadTime != null) {
                    // Example: appId limits of 600 and 60 seconds at now = 1,000,000,000 ms give
                    // maxSyncTime 999,400,000 and maxAsyncTime 999,940,000. An entry requested at
                    // 999,900,000 is past the async cutoff only, so the result is ASYNC_LOAD.
                    maxSyncTime = System.currentTimeMillis() - appIdLoadTime.maxSyncSeconds * 1000L;
                    maxAsyncTime = System.currentTimeMillis() - appIdLoadTime.maxAsyncSeconds * 1000L;
                }
            } else {
                // Without a stored config no important item can be found, so only bizType limits
                // can replace the defaults.
                LoadTime bizTypeLoadTime = getLoadTimeByBizType(local.appInfo);
                if (bizTypeLoadTime != null) {
                    maxSyncTime = System.currentTimeMillis() - bizTypeLoadTime.maxSyncSeconds * 1000L;
                    maxAsyncTime = System.currentTimeMillis() - bizTypeLoadTime.maxAsyncSeconds * 1000L;
                }
            }

            // An expired important app skips the time checks. Only a strategy that maps to
            // SYNC_LOAD blocks; every other value yields ASYNC_LOAD.
            if (importantItem != null && importantItem.expired) {
                //若为重要App，接收自定义策略
                if(AppInfoStrategy.getStrategy(importantItem.strategy) == AppInfoStrategy.SYNC_LOAD) {
                    RVLogger.d(TAG, "Important app local cache expired, strategy syncLoad!");
                    return AppInfoStrategy.SYNC_LOAD;
                } else {
                    RVLogger.d(TAG, "Important app local cache expired, strategy asyncLoad.");
                    return AppInfoStrategy.ASYNC_LOAD;
                }
            }
            // The sync cutoff is tested first, so an entry older than both limits gets SYNC_LOAD.
            // If configured limits make the sync limit shorter than the async one, ASYNC_LOAD can
            // never be returned.
            if (local.lastRequestTimeStamp <= maxSyncTime) {
                return AppInfoStrategy.SYNC_LOAD;
            } else if (local.lastRequestTimeStamp <= maxAsyncTime) {
                //应该更新缓存
                RVLogger.d(TAG, "Local cache over maxASyncTime, asyncLoad strategy!");
                return AppInfoStrategy.ASYNC_LOAD;
            } else {
                //更新最近使用时间戳
                final AppInfoDao appInfoDao = local;
                Runnable updateInfo = new Runnable() {
                    @Override
                    public void run() {
                        appInfoDao.lastUsedTimeStamp = System.currentTimeMillis();
                        AppInfoStorage.getInstance().insertOrUpdateInfo(appInfoDao);
                    }
                };
                // The fresh entry is written back with only its lastUsedTimeStamp changed, on the
                // idle executor, so the NONE result returns without waiting for storage.
                RVProxy.get(RVExecutorService.class)
                        .getExecutor(ExecutorType.IDLE)
                        .execute(updateInfo);
                RVLogger.d(TAG, "Local cache can be used.");
                return AppInfoStrategy.NONE;
            }
        } else {
            RVLogger.d(TAG, "No appInfo in local cache! strategy syncLoad.");
            return AppInfoStrategy.SYNC_LOAD;
        }
    }

    /**
     * Returns the cached model only when its stored type is empty or equals appType, and null
     * otherwise. With no cached row it falls back to sAppInfos and writes the parsed model to
     * storage, so later lookups hit the cache.
     */
    @WorkerThread
    public AppModel getAppInfo(String appType, String appId, String version) {
        AppInfoDao appInfoDao = AppInfoStorage.getInstance().selectInfoById(appId,
                TextUtils.isEmpty(version) ? "*" : version);
        if (appInfoDao != null) {
            if (appInfoDao.appInfo != null
                    && (TextUtils.isEmpty(appInfoDao.type) || appInfoDao.type.equals(appType))) {
                if (TextUtils.isEmpty(appInfoDao.type) || appInfoDao.type.equals(appType)) {
                    RVLogger.d(TAG, appId + " getAppInfo success");
                    return appInfoDao.appInfo;
                } else {
                    RVLogger.d(TAG, appId + " getAppInfo success but type is " + appInfoDao.type);
                    return null;
                }
            } else {
                return null;
            }
        } else {
            if (sAppInfos.containsKey(appId)) {
                // Parse failures are swallowed, and the method returns null.
                try {
                    AppModel appModel = JSONObject.parseObject(sAppInfos.get(appId), AppModel.class);
                    if (appModel != null) {
                        // No type is set on the seeded row, unlike the main app's row in syncLoad.
                        AppInfoDao tmpDao = new AppInfoDao();
                        tmpDao.appId = appModel.getAppId();
                        tmpDao.appInfo = appModel;
                        tmpDao.lastRequestTimeStamp = System.currentTimeMillis();
                        tmpDao.lastUsedTimeStamp = tmpDao.lastRequestTimeStamp;
                        tmpDao.version = appModel.getAppVersion();
                        AppInfoStorage.getInstance().insertOrUpdateInfo(tmpDao);
                        return appModel;
                    }
                } catch (Exception ignore) {
                }
            }
            return null;
        }
    }

    /**
     * Clear cache that is not used for a long time.
     *
     * @param maxNotUseTime notUsed time limit.
     */
    @WorkerThread
    public void clearUnusedCache(final long maxNotUseTime) {
        // Runs at most once per maxNotUseTime seconds. The first call ever only records the
        // current time; later calls evict only when the last clear is older than the window.
        long lastClearTimeStamp = SPUtils.readLong("lastClearTimeStamp", -1);

        if (lastClearTimeStamp == -1) {
            SPUtils.writeLong("lastClearTimeStamp", System.currentTimeMillis());
            return;
        }

        // Example: maxNotUseTime 86,400 gives a window of 86,400,000 ms, so a last clear 25 hours
        // ago triggers eviction and one 23 hours ago does not.
        if (lastClearTimeStamp < (System.currentTimeMillis() - maxNotUseTime*1000L)) {
            // Every important appId is exempt from eviction.
            List<String> except = null;
            if (AppInfoStorage.getInstance().getConfig() != null && AppInfoStorage.getInstance().getConfig().important != null) {
                List<ConfigItem> importantConfig = AppInfoStorage.getInstance().getConfig().important;
                except = new ArrayList<>();
                for (ConfigItem config : importantConfig) {
                    except.add(config.appId);
                }
            }
            if (except == null) {
                except = new ArrayList<>();
            }

            // This appId is always exempt as well, even with no config.
            except.add("66666692");

            //执行clear动作
            AppInfoStorage.getInstance().clearUnusedExcept(maxNotUseTime*1000L, except);
            // The timestamp is written only after the clear, so a clear that throws is tried again
            // on the next call.
            SPUtils.writeLong("lastClearTimeStamp", System.currentTimeMillis());

            RVLogger.d(TAG, "clearUnusedCache finish!");
        }
    }

    /**
     * Load AppInfo asynchronously to update local cache
     */
    public void updateAppInfo(final AppRequestParams params, final AppInfoCallBack callBack) {
        // Wraps the callback so that a null callBack is tolerated, then runs the blocking syncLoad
        // on the URGENT executor. The results are delivered on that executor's thread, not the
        // caller's.
        Runnable syncLoad = new Runnable() {
            @Override
            public void run() {
                syncLoad(params, new AppInfoCallBack() {
                    @Override
                    public void onSuccess(List<AppModel> list) {
                        if (callBack != null) {
                            callBack.onSuccess(list);
                        }
                    }

                    @Override
                    public void onError(String errCode, String errMsg, JSONObject extInfo) {
                        if (callBack != null) {
                            callBack.onError(errCode, errMsg, extInfo);
                        }
                    }
                });
            }
        };
        RVProxy.get(RVExecutorService.class)
                .getExecutor(ExecutorType.URGENT)
                .execute(syncLoad);
    }

    /**
     * Load AppInfo synchronously
     */
    @WorkerThread
    private void syncLoad(final AppRequestParams params, final AppInfoCallBack callBack) {
        //请求数据,阻塞
        AppInfoClient mAppInfoClient = RVProxy.get(AppInfoClient.class);

        // callBack must be non-null on this path. Each failure path reports to callBack first and
        // then records a failed launch point for the appInfo stage.
        if (null == mAppInfoClient) {
            callBack.onError(TriverError.SYSTEM_ERROR.errorCode, TriverError.SYSTEM_ERROR.errorMsg, null);
            commitAppInfoFail(params, TriverError.SYSTEM_ERROR.errorCode, TriverError.SYSTEM_ERROR.errorMsg, null);
            return;
        }

        List<TriverAppModel> res = mAppInfoClient.requestAppInfo(params);

        if (res == null || res.isEmpty()) {
            callBack.onError(TriverError.EMPTY_REQUEST_APP.errorCode, "服务端返回结果为空", null);
            commitAppInfoFail(params, TriverError.EMPTY_REQUEST_APP.errorCode, "服务端返回结果为空", null);
            RVLogger.d(TAG, "requestAppInfo error!");
            return;
        }
        // params.mainRequest must be set; the lines below dereference mainAppid without a null
        // check.
        String mainAppid = params.mainRequest.first;
        try {
            RVLogger.d(TAG, (CommonUtils.isApkDebug() ? JSON.toJSONString(params) : mainAppid) + " requestAppInfo finish!");
        } catch (Exception e) {
            RVLogger.e("Triver", "log error", e);
        }


        //缓存结果，并且判断是否明显过期
        List<AppModel> appModelList = new ArrayList<>();
        List<AppInfoDao> insertList = new ArrayList<>();
        boolean isExpired = false;

        AcceleratorConfig config = AppInfoStorage.getInstance().getConfig();
        TriverAppModel model = null;
        // Every valid model is cached and returned. The main appId's model is remembered even when
        // invalid, so its error details can be passed on below.
        for (TriverAppModel appInfoModel : res) {
            if (isValid(appInfoModel)) {
                AppInfoDao tmpDao = new AppInfoDao();
                tmpDao.appId = appInfoModel.getAppId();
                tmpDao.appInfo = appInfoModel;
                tmpDao.lastRequestTimeStamp = System.currentTimeMillis();
                tmpDao.lastUsedTimeStamp = tmpDao.lastRequestTimeStamp;
                tmpDao.version = appInfoModel.getAppVersion();
                // Only the main app's row gets the request type, and it may store the developer
                // version in place of the app version.
                if (mainAppid.equals(appInfoModel.getAppId()) && params.mainRequestType != null) {
                    tmpDao.type = params.mainRequestType;
                    if (CommonUtils.useDeveloperVersionForDB() && appInfoModel.getAppInfoModel() != null) {
                        tmpDao.version = appInfoModel.getAppInfoModel().getDeveloperVersion();
                    }
                }
                insertList.add(tmpDao);
                appModelList.add(appInfoModel);

                // isExpired records that some important item's flag was cleared, so the config
                // must be saved below.
                if (config != null) {
                    ConfigItem temp = config.getImportantConfig(appInfoModel.getAppId());
                    if (temp != null) {
                        isExpired = true;
                        temp.expired = false;
                    }
                }
            }

            if (mainAppid.equals(appInfoModel.getAppId())) {
                model = appInfoModel;
            }
        }

        //优先返回mainRequest请求
        if (!TextUtils.isEmpty(mainAppid)) {
            if (model == null) {
                callBack.onError(TriverError.EMPTY_REQUEST_APP.errorCode, TriverError.EMPTY_REQUEST_APP.errorMsg, null);
                commitAppInfoFail(params, TriverError.EMPTY_REQUEST_APP.errorCode, TriverError.EMPTY_REQUEST_APP.errorMsg, null);
            } else {
                // Success hands back every valid model, not only the main one. An invalid main
                // model turns the whole call into an error, and the other valid models are still
                // cached.
                if (isValid(model)) {
                    callBack.onSuccess(appModelList);
                    commitAppInfoSuccess(params);
                } else {
                    JSONObject extInfo = new JSONObject();
                    extInfo.put("errorInfo", model.errorInfo);
                    extInfo.put("buttonText", model.buttonText);
                    extInfo.put("buttonUrl", model.buttonUrl);
                    extInfo.put("errorLogo", model.errorLogo);
                    extInfo.put("errorSubInfo", model.errorSubInfo);
                    extInfo.put("downgradeUrl", model.downgradeUrl);
                    callBack.onError(model.errorCode, model.errorMsg, extInfo);
                    commitAppInfoFail(params, model.errorCode, model.errorMsg, extInfo);
                }
            }

        } else {
            callBack.onSuccess(appModelList);
            commitAppInfoSuccess(params);
        }

        // With needCache false the rows are not written, but cleared important flags are still
        // saved.
        if (params.needCache && !insertList.isEmpty()) {
            AppInfoStorage.getInstance().insertOrUpdateInfo(insertList);
        }

        if (isExpired) {
            AppInfoStorage.getInstance().saveConfig(config);
        }

    }

    /**
     * Clear all appInfo cache.
     */
    @WorkerThread
    public void clearAllCache() {
        // Clearing the preset JSON map as well stops getAppInfo from seeding storage from it again
        // afterwards.
        if (sAppInfos != null) {
            sAppInfos.clear();
        }
        AppInfoStorage.getInstance().clearAllExcept(null);
    }

    /**
     * Status 0.0 marks a failure at the appInfo stage and 1.0 a success. Any exception, including
     * one from a null mainRequest, is logged and swallowed.
     */
    private void commitAppInfoFail(AppRequestParams requestParams, String error, String message, JSONObject extInfo) {
        try {
            String appId = requestParams.mainRequest.first;
            String version = requestParams.mainRequest.second;
            TriverLaunchPointer pointer = TriverLaunchPointer.build().setAppId(appId).setVersion(version)
                    .setStage("appInfo").setErrorCode(error).setErrorMsg(message).setStatus(0.0).create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
        } catch (Exception e) {
            RVLogger.e(TAG, e.toString());
        }
    }

    private void commitAppInfoSuccess(AppRequestParams requestParams) {
        try {
            String appId = requestParams.mainRequest.first;
            String version = requestParams.mainRequest.second;
            TriverLaunchPointer pointer = TriverLaunchPointer.build().setAppId(appId).setVersion(version)
                    .setStage("appInfo").setStatus(1.0).create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer);
        }catch (Exception e) {
            RVLogger.w(TAG, e.toString());
        }
    }


    /**
     * Freshness limits in seconds, read from remote config groups; in checkAppInfo they replace
     * the stored config's limits.
     */
    public static class LoadTime implements Serializable{
        public long maxSyncSeconds;
        public long maxAsyncSeconds;
    }

    /**
     * A model counts as usable only when it succeeded and has app info with a non-empty package
     * URL.
     */
    private boolean isValid(TriverAppModel model) {
        if (model != null && model.success && model.getAppInfoModel() != null
                && !TextUtils.isEmpty(model.getAppInfoModel().getPackageUrl())) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the key trv_miniapp_biztype_<bizType>, with _<subBizType> appended when present, in
     * the triver_common_config group. For example, bizType a and subBizType b give
     * trv_miniapp_biztype_a_b. Returns null when the key is missing, the value is empty or reading
     * fails.
     */
    private LoadTime getLoadTimeByBizType(AppModel appModel) {
        LoadTime loadTime = null;
        if (appModel == null || appModel.getExtendInfos() == null) {
            return null;
        }
        try {
            String bizType = appModel.getExtendInfos().getString("bizType");
            if (TextUtils.isEmpty(bizType)) {
                return null;
            } else {
                String key = "trv_miniapp_biztype_" + bizType;
                String subBizType = appModel.getExtendInfos().getString("subBizType");
                if (!TextUtils.isEmpty(subBizType)) {
                    key += "_" + subBizType;
                }

                Map<String, String> maps = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
                if (maps != null) {
                    String jsonString = maps.get(key);
                    if (!TextUtils.isEmpty(jsonString)) {
                        JSONObject jsonConfig = JSON.parseObject(jsonString);
                        if (jsonConfig != null) {
                            // The JSON keys here are maxSyncTime and maxAsyncTime, yet
                            // checkAppInfo treats the values as seconds.
                            long maxSyncTime = jsonConfig.getLongValue("maxSyncTime");
                            long maxAsyncTime = jsonConfig.getLongValue("maxAsyncTime");

                            loadTime = new LoadTime();
                            loadTime.maxAsyncSeconds = maxAsyncTime;
                            loadTime.maxSyncSeconds = maxSyncTime;
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getLoadTimeByBizType error", e);
        }
        return loadTime;
    }

    /**
     * Per-appId limits come from the triver_important_config group, keyed directly by appId and
     * using the JSON keys maxSyncSeconds and maxAsyncSeconds.
     */
    private LoadTime getLoadTimeByAppId(String appId) {
        LoadTime loadTime = null;
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            Map<String, String> maps = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_important_config");
            if (maps != null) {
                String jsonString = maps.get(appId);
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject jsonConfig = JSON.parseObject(jsonString);
                    if (jsonConfig != null) {
                        // A missing key reads as 0 seconds, which puts that cutoff at the current
                        // time, so any cached entry fails it.
                        long maxSyncTime = jsonConfig.getLongValue("maxSyncSeconds");
                        long maxAsyncTime = jsonConfig.getLongValue("maxAsyncSeconds");

                        loadTime = new LoadTime();
                        loadTime.maxAsyncSeconds = maxAsyncTime;
                        loadTime.maxSyncSeconds = maxSyncTime;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getLoadTimeByBizType error", e);
        }
        return loadTime;
    }

}
