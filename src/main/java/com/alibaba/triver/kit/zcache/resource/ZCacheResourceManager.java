/*
 * Serves mini-app packages from ZCache and hands each call off to a fallback resource manager when
 * ZCache cannot supply the package. Every entry point parses the app model's pack data, takes its
 * first key as the ZCache key and that entry's JSON as the cache info. downloadApp asks the ZCache
 * proxy to update the pack remotely, while installApp, getInstallPath and isAvailable resolve a
 * local file path through ZCacheUtils. Which path was taken is written into the app model's extend
 * infos through ZCacheUtils.setResMngModule. The fallback is supplied through
 * setZcacheFallbackResourceManager; if none has been set, the failure branches only log, and the
 * callback is never invoked.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.TriverResourceMonitor;
import com.alibaba.triver.trace.RemoteLogUtils;
import com.alibaba.triver.utils.ResUtils;

import java.util.HashMap;

/**
 * 用来适配ZCache资源的拦截代理
 * 代理逻辑：如果ZCache有资源，走ZCache；如果没有，调用降级的资源管理器
 *
 */
public class ZCacheResourceManager implements RVResourceExtManager {
    private static final String TAG = "ZCacheResourceManager";
    private static final String USE_BASIC_ALWAYS = "useBasicAlways";
    /**
     * Key in the app model's extend infos; when true, the resource cache monitor has already been
     * reported for that model.
     */
    private static final String TAKE_PAK_ALREADY = "takePkgAlready";
    /**
     * Target of every failure branch; stays null until setZcacheFallbackResourceManager is called.
     */
    private RVResourceManager zcacheFallbackResourceManager;


    /**
     * Succeeds only when the ZCache remote update reports errCode 0; otherwise the whole request,
     * including the caller's callback, is passed to the fallback.
     */
    @Override
    public void downloadApp(AppModel appModel, boolean b, @Nullable PackageDownloadCallback packageDownloadCallback) {
        if (appModel == null){
            return;
        }
        // The pack data must hold at least one entry, or next() throws NoSuchElementException. If
        // there are several, HashMap gives no fixed order for which key comes first.
        HashMap<String, JSONObject> packDataMap = ResUtils.parsePackData(appModel);
        //zcacheKey
        String zcacheKey = packDataMap.keySet().iterator().next();
        String cacheInfo = packDataMap.get(zcacheKey).toJSONString();
        //如果拿不到对应的包，就降级资源管理器去取
        Bundle bundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(zcacheKey, cacheInfo, 6);
        JSONObject logParams = new JSONObject();
        logParams.put("appId", appModel.getAppId());
        logParams.put("type", "main");
        logParams.put("zcacheKey", zcacheKey);
        logParams.put("cacheInfo",cacheInfo);
        RemoteLogUtils.eventLog("Triver/Launch/Package", "DOWNLOAD_START", "", "", logParams);
        // A null bundle, or a bundle with no "error" entry, counts as failure. Success needs an
        // error object whose errCode is exactly 0.
        if (bundle != null && bundle.get("error") != null && ((com.taobao.zcachecorewrapper.model.Error) bundle.get("error")).errCode == 0) {
            TriverResourceMonitor.resourceHitRate(appModel, true, true, "");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " downloadApp use zcache succ.");
            // Stores the USE_ZCACHE choice in extend infos so that later readers of
            // getResMngModule see it.
            ZCacheUtils.setResMngModule(appModel, ZCacheUtils.USE_ZCACHE);
            if (packageDownloadCallback != null) {
                // The callback receives the ZCache key as its finish value, not a file path.
                packageDownloadCallback.onFinish(zcacheKey);
            }
            RemoteLogUtils.eventLog("Triver/Launch/Package", "DOWNLOAD_SUCCESS", "", "", logParams);
        } else {
            // Counts as a cache miss with reason UPDATE_PACK_RETURN_NULL, even when the bundle was
            // non-null but carried a nonzero errCode.
            TriverResourceMonitor.resourceHitRate(appModel, false, true, "UPDATE_PACK_RETURN_NULL");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with bundle null \u964d\u7ea7ZCache\u81ea\u5e26\u7684http\u4e0b\u8f7d", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " downloadApp use zcache fallback sadly.");
            if (zcacheFallbackResourceManager != null) {
                // The module is marked as fallback only when a fallback exists to take the
                // request.
                ZCacheUtils.setResMngModule(appModel, ZCacheUtils.USE_ZCACHE_FALLBACK);
                zcacheFallbackResourceManager.downloadApp(appModel, b, packageDownloadCallback);
            }
        }

    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
    }

    @Override
    public void deleteInstallStatus(String s) {
    }

    /**
     * Returns "" for a null model; otherwise returns whatever ZCache resolves, which may also be
     * empty. The fallback manager is not consulted here.
     */
    @Override
    public String getInstallPath(AppModel appModel) {
        if (appModel == null){
            return "";
        }
        HashMap<String, JSONObject> packDataMap = ResUtils.parsePackData(appModel);
        //zcacheKey
        String zcacheKey = packDataMap.keySet().iterator().next();
        String cacheInfo = packDataMap.get(zcacheKey).toString();
        String res = ZCacheUtils.getZcacheFilePath(appModel.getAppId(), zcacheKey, cacheInfo);
        JSONObject logParams = new JSONObject();
        logParams.put("appId", appModel.getAppId());
        logParams.put("type", "main");
        logParams.put("zcacheKey", zcacheKey);
        logParams.put("installPath", res);
        RemoteLogUtils.eventLog("Triver/Launch/Package", "GET_INSTALL_PATH", "", "", logParams);
        RVLogger.d(TAG, appModel.getAppId() + " getInstallPath use zcache. res = " + res);
        return res;
    }

    /**
     * Needs no real install step: a non-empty ZCache file path counts as installed, and that path
     * is handed to the callback with success true.
     */
    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback packageInstallCallback) {
        if (appModel == null){
            return;
        }
        HashMap<String, JSONObject> packDataMap = ResUtils.parsePackData(appModel);
        //zcacheKey
        String zcacheKey = packDataMap.keySet().iterator().next();
        String cacheInfo = packDataMap.get(zcacheKey).toString();
        String res = ZCacheUtils.getZcacheFilePath(appModel.getAppId(), zcacheKey, cacheInfo);
        JSONObject logParams = new JSONObject();
        logParams.put("appId", appModel.getAppId());
        logParams.put("type", "main");
        logParams.put("zcacheKey", zcacheKey);
        logParams.put("installPath", res);
        // An empty path means ZCache has no local copy, so the install goes to the fallback with
        // the same callback.
        if (!TextUtils.isEmpty(res)) {
            RVLogger.d(TAG, appModel.getAppId() + " installApp use zcache succ.");
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            ZCacheUtils.setResMngModule(appModel, ZCacheUtils.USE_ZCACHE);
            RemoteLogUtils.eventLog("Triver/Launch/Package", "INSTALL_SUCCESS", "", "", logParams);
            if (packageInstallCallback != null) {
                packageInstallCallback.onResult(true, res);
            }
        } else {
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " installApp use basic sadly.");
            if (zcacheFallbackResourceManager != null) {
                ZCacheUtils.setResMngModule(appModel, ZCacheUtils.USE_ZCACHE_FALLBACK);

                zcacheFallbackResourceManager.installApp(appModel, packageInstallCallback);
            }
        }
    }

    /**
     * Always null; no version is tracked for ZCache packages.
     */
    @Nullable
    @Override
    public String getInstalledAppVersion(String s) {
        return null;
    }

    /**
     * Available means ZCache resolves a non-empty file path for the first pack key. Either way,
     * the resource cache monitor is given a chance to report once.
     */
    @Override
    public boolean isAvailable(AppModel appModel) {
        if (appModel == null){
            return false;
        }
        HashMap<String, JSONObject> packDataMap = ResUtils.parsePackData(appModel);
        //zcacheKey
        String zcacheKey = packDataMap.keySet().iterator().next();
        String cacheInfo = packDataMap.get(zcacheKey).toString();
        String zcacheFilePath = ZCacheUtils.getZcacheFilePath(appModel.getAppId(), zcacheKey, cacheInfo);
        JSONObject logParams = new JSONObject();
        logParams.put("appId", appModel.getAppId());
        logParams.put("type", "main");
        logParams.put("zcacheKey", zcacheKey);
        // The resolved file path is logged under the "cacheInfo" key.
        logParams.put("cacheInfo", zcacheFilePath);
        if (!TextUtils.isEmpty(zcacheFilePath)) {
            try {
                // zcacheHit is true whenever the key is non-empty, and succ records whether a path
                // was found. The catch keeps monitoring errors from changing the returned result.
                commitResourceCacheMonitor(appModel, zcacheKey, packDataMap, !TextUtils.isEmpty(zcacheKey), true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            logParams.put("isAvailable", "true");
            RemoteLogUtils.eventLog("Triver/Launch/Package", "IS_AVAILABLE", "", "", logParams);
            RVLogger.d(TAG, appModel.getAppId() + " isAvailable use zCache");
            return true;
        } else {
            logParams.put("isAvailable", "false");
            RemoteLogUtils.eventLog("Triver/Launch/Package", "IS_AVAILABLE", "", "", logParams);
            try {
                commitResourceCacheMonitor(appModel, zcacheKey, packDataMap, !TextUtils.isEmpty(zcacheKey), false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reports at most once per app model, and only from the main process; later calls return at
     * the TAKE_PAK_ALREADY check.
     */
    private void commitResourceCacheMonitor(AppModel appModel, String zcacheKey, HashMap<String, JSONObject> packDataMap, boolean zcacheHit, boolean succ) {
        try{
            if(!Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
                return;
            }
            if(appModel == null) {
                return;
            }
            if(appModel.getExtendInfos() == null) {
                // A model with no extend infos gets an empty object, so the flag can be stored
                // below.
                appModel.setExtendInfos(new JSONObject());

            }else if (appModel.getExtendInfos().containsKey(TAKE_PAK_ALREADY)
                    && appModel.getExtendInfos().getBoolean(TAKE_PAK_ALREADY))
            {
                return;
            }
            // Falls back to "" when the key is empty or has no entry in the pack data.
            String resource = "";
            if(!TextUtils.isEmpty(zcacheKey) && packDataMap != null && packDataMap.get(zcacheKey) != null) {
                resource = packDataMap.get(zcacheKey).toString();
            }
            // The flag is set before the commit call, so a commit that throws still counts as
            // reported and is not retried.
            appModel.getExtendInfos().put(TAKE_PAK_ALREADY, true);
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverResourceCache(appModel, zcacheKey, resource, false, zcacheHit, succ);
        }  catch (Throwable e) {
            // Errors are only logged here, so the catch blocks around calls in isAvailable seldom
            // see anything.
            RVLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Same check as isAvailable, including its logging and the one-time monitor report.
     */
    @Override
    public boolean isDownloaded(AppModel appModel) {
        return isAvailable(appModel);
    }

    @Override
    public void setZcacheFallbackResourceManager(RVResourceManager zcacheFallbackResourceManager) {
        this.zcacheFallbackResourceManager = zcacheFallbackResourceManager;
    }
}
