/*
 * Refreshes stored app info for a set of app ids in the background so later launches find it
 * ready. preLoad is throttled by a saved timestamp. It gathers ids from the params, or from the
 * "appIds" entry on app close, merges them with the top apps from GetTopAppPoint and hands the set
 * to a NORMAL executor. singleResourcePreload then works through the ids one at a time: ids with a
 * recent enough local record are skipped, and the others get a randomly delayed, forced async
 * update whose callback moves on to the next id. The job produces no result object.
 */
package com.alibaba.triver.preload.impl.render;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.utils.AppInfoMonitorUtils;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.alibaba.triver.point.GetTopAppPoint;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AppResourcePreloadJob implements IPreloadJob<Object> {

    /**
     * Cutoff for "fresh" local records: now minus maxSyncSeconds from the triver_common_config
     * group. A missing, unparseable or non-positive value falls back to 86400 seconds; with
     * maxSyncSeconds=3600 the cutoff is now minus 3,600,000 ms.
     */
    private long getMaxSyncTimeStamp() {
        long delaySeconds = -1;
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null && !configMap.isEmpty()) {
            try {
                String value = configMap.get("maxSyncSeconds");
                if (!TextUtils.isEmpty(value)) {
                    delaySeconds = Long.parseLong(value);
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppInfoCenter", "updateLoadSeconds error", e);
            }
        }
        if (delaySeconds <= 0) {
            delaySeconds = 24 * 60 * 60L;
        }
        return System.currentTimeMillis() - delaySeconds * 1000;
    }

    /**
     * Allows a preload at most once per getAppInfoPreloadCheckTime seconds, shared by both trigger
     * points. It stores the current time whenever it says yes, so with a limit of 600 s and a last
     * run 300 s ago it returns false.
     */
    private static Boolean isResourceNeedPreload() {
        long lastResourcePreloadTimeStamp = SPUtils.readLong("lastResourcePreloadTimeStamp", -1);
        long limitTime = CommonUtils.getAppInfoPreloadCheckTime();
        if (lastResourcePreloadTimeStamp == -1 || lastResourcePreloadTimeStamp < System.currentTimeMillis() - limitTime * 1000) {
            SPUtils.writeLong("lastResourcePreloadTimeStamp", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    // No package verification is performed
    private void checkPackage(AppModel appModel) {
    }


    /**
     * Sleeps for a random fraction of the given seconds: with 10 s and nextDouble 0.25 it sleeps
     * 2500 ms. An interrupt is logged and ends the wait early.
     */
    private void randomDelay(int second){
        Random random = new Random();
        double doubleValue = random.nextDouble();
        long time = (long)((double)second * doubleValue * 1000);
        try {
            Thread.sleep(time);
        }catch (Exception e) {
            RVLogger.e("AriverTriver", "delay error", e);
        }
    }

    /**
     * The map's keys are the app ids; its values are not used.
     */
    private void resourcePreload(Map<String, Object> appIdsMap) {
        Set<String> appIds = new HashSet<>();
        if (!appIdsMap.isEmpty()) {
            appIds = appIdsMap.keySet();
        }
        GetTopAppPoint getTopAppPoint = ExtensionPoint.as(GetTopAppPoint.class).create();
        final Set<String> appTopIds = getTopAppPoint.getTopApp();
        final Set<String> finalAppIds;
        if (appTopIds == null || appTopIds.isEmpty()) {
            finalAppIds = new HashSet<>();
        } else {
            // A non-empty top-app set is used as it is, not copied, so the ids added here and
            // removed later go into that same set object.
            finalAppIds = appTopIds;
        }
        finalAppIds.addAll(appIds);

        if (finalAppIds.size() > 0) {
            final AppRequestParams requestParams = new AppRequestParams();
            requestParams.extRequest = new HashMap();
            // The cutoff is taken once, before the background task starts, so every id in this run
            // is compared against the same time.
            final long maxSyncTimeStamp = getMaxSyncTimeStamp();

            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            int delayTimeSec = CommonUtils.getDelayTimeSec();
                            singleResourcePreload(finalAppIds, maxSyncTimeStamp, requestParams, delayTimeSec);
                        }
                    }
            );
        }
    }

    /**
     * Handles the first id of the set, removes it and calls itself again, so ids go one by one and
     * each network update starts only after the previous callback has fired. An empty set ends the
     * chain. requestParams is shared by all steps, and its mainRequest is overwritten for each id.
     */
    private void singleResourcePreload(final Set<String> appIds, final long maxSyncTimeStamp, final AppRequestParams requestParams, final int delayTimeSec) {
        if (appIds.size() > 0) {
            final String appId = appIds.iterator().next();
            final AppInfoDao appInfoDao = AppInfoStorage.getInstance().selectInfoById(appId, "*");
            // A stored record requested after the cutoff counts as fresh, so it is reported as a
            // local hit and no network update is made.
            if (appInfoDao != null && appInfoDao.lastRequestTimeStamp > maxSyncTimeStamp) {
                checkPackage(appInfoDao.appInfo);
                AppInfoMonitorUtils.monitorPreloadAppInfo(true, appId, null, null,"local");
                appIds.remove(appId);
                singleResourcePreload(appIds, maxSyncTimeStamp, requestParams, delayTimeSec);
            } else {
                // The random delay spreads network updates apart. With delayTimeSec 0 there is no
                // wait.
                randomDelay(delayTimeSec);
                requestParams.mainRequest = new Pair<>(appId, "*");
                UpdateAppParam updateAppParam = new UpdateAppParam(requestParams.mainRequest.first, requestParams.mainRequest.second);

                // Forced async update of any version, tagged with the "preload" request scene and
                // an empty extra-request map.
                updateAppParam.setForce(true);

                updateAppParam.setUpdateMode(UpdateMode.ASYNC);
                updateAppParam.setRequestApps(requestParams.extRequest);
                Bundle bundle = new Bundle();
                bundle.putBoolean("mtopDefault", true);
                bundle.putString("request_scene", "preload");
                updateAppParam.setExtras(bundle);
                IAppUpdater appUpdater = AppUpdaterFactory.createUpdater(requestParams.mainRequest.first, new Bundle());
                // If no updater is created, no callback ever runs, so the chain stops here and the
                // ids still in the set are not handled.
                if (appUpdater != null) {
                    appUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
                        @Override
                        public void onSuccess(List<AppModel> appModelList) {
                            AppInfoMonitorUtils.monitorPreloadAppInfo(true, appId, null, null, "network");
                            if (appModelList != null) {
                                for (AppModel appModel : appModelList) {
                                    try {
                                        checkPackage(appModel);
                                    } catch (Exception e) {
                                        RVLogger.e("AriverTriver", "checkPackage: ", e);
                                    }
                                }
                            }
                            appIds.remove(appId);
                            singleResourcePreload(appIds, maxSyncTimeStamp, requestParams, delayTimeSec);
                        }

                        @Override
                        public void onError(UpdateAppException e) {
                            AppInfoMonitorUtils.monitorPreloadAppInfo(false, appId, e.getCode(), e.getMessage(), "network");
                            appIds.remove(appId);
                            singleResourcePreload(appIds, maxSyncTimeStamp, requestParams, delayTimeSec);
                        }
                    });
                }
            }

        }
    }


    @ThreadType(ExecutorType.NORMAL)
    @Override
    public Object preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
        try {
            if (CommonUtils.closeAppInfoPreload()) {
                return null;
            }
            // For PRELOAD_RESOURCE the params map itself holds the ids. For CLOSE_APP they come
            // from its "appIds" entry, cast to JSONObject. Any Throwable, including a failed cast,
            // is logged and swallowed.
            if (PreloadScheduler.PointType.PRELOAD_RESOURCE.equals(pointType)) {
                if (params != null && isResourceNeedPreload()) {
                    resourcePreload(params);
                }
            } else if (PreloadScheduler.PointType.CLOSE_APP.equals(pointType)) {
                if (params.get("appIds") != null && isResourceNeedPreload()) {
                    resourcePreload((JSONObject) params.get("appIds"));
                }
            }
        } catch (Throwable e) {
            RVLogger.e("AriverTriver", "preload resource: ", e);
        }
        // It always returns null, matching the null result class below.
        return null;
    }

    @Override
    public String getJobName() {
        return "app-resource-preload";
    }

    @Override
    public Class<Object> getResultClazz() {
        return null;
    }
}
