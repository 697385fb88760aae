/*
 * Serves mini-app packages from ZCache's remote cache and hands off to a chained manager when
 * ZCache cannot supply one. A download asks ZCache to update the pack by package URL and then
 * resolves the cached file path; install and availability only look up that path. Success writes
 * module 1 on the app model. Failure writes module 2 before delegating, which steers later calls
 * through TriverResourceManager to its basic manager.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.TriverResourceMonitor;

public class ZCacheFallbackResourceManager implements RVResourceExtManager {
    private static final String TAG = "ZCacheFallbackResourceManager";
    /**
     * Next manager in the chain, set through setZcacheFallbackResourceManager; while it is null,
     * failed downloads and installs end without reaching the callback.
     */
    private RVResourceManager basicResourceManager;

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
    }

    @Override
    public void deleteInstallStatus(String appId) {

    }

    @Override
    public void downloadApp(AppModel appModel, boolean isWifi, @Nullable PackageDownloadCallback callback) {
        // Expects a non-null app model with app info, because the package URL is read directly.
        // The update counts as a success only when the returned bundle holds an error object whose
        // errCode is 0; a null bundle or a missing error entry is a failure.
        Bundle bundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(appModel.getAppInfoModel().getPackageUrl(),
                "", 6);
        if (bundle != null && bundle.get("error") != null && ((com.taobao.zcachecorewrapper.model.Error)bundle.get("error")).errCode == 0) {
            TriverResourceMonitor.resourceHitRate(appModel, true, true, "");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " downloadApp use zcache succ.");
            // Marking module 1 keeps later install and path calls on this manager.
            ZCacheUtils.setResMngModule(appModel, 1);
            String resPath = ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), appModel.getAppInfoModel().getPackageUrl(), "");
            if (callback != null) {
                callback.onFinish(resPath);
            }
        } else {
            TriverResourceMonitor.resourceHitRate(appModel, false, true, "UPDATE_PACK_RETURN_NULL");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with bundle null 降级http下载", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " downloadApp use basic sadly.");
            if (basicResourceManager != null) {
                // Module 2 is written before delegating, so later routed calls go straight to the
                // basic manager.
                ZCacheUtils.setResMngModule(appModel, 2);
                basicResourceManager.downloadApp(appModel, isWifi, callback);
            }
        }
    }

    @Nullable
    @Override
    public String getInstalledAppVersion(String appId) {
        return null;
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        // The path is looked up without first updating the pack, so it reflects whatever ZCache
        // already holds and may be empty.
        String resPath = ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), appModel.getAppInfoModel().getPackageUrl(), "");
        RVLogger.d(TAG, appModel.getAppId() + " getInstallPath use zcache. res = " + resPath);
        return resPath;
    }

    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback callback) {
        String resPath = ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), appModel.getAppInfoModel().getPackageUrl(), "");
        // Install copies nothing: a non-empty cached path is itself the installed location.
        if (!TextUtils.isEmpty(resPath)) {
            RVLogger.d(TAG, appModel.getAppId() + " installApp use zcache succ.");
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            ZCacheUtils.setResMngModule(appModel, 1);
            if (callback != null) {
                callback.onResult(true, resPath);
            }
        } else {
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " installApp use basic sadly.");
            if (basicResourceManager != null) {
                ZCacheUtils.setResMngModule(appModel, 2);
                basicResourceManager.installApp(appModel, callback);
            }
        }
    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        // Availability means only that ZCache returns a non-empty path for the package URL; no
        // download is started.
        String resPath = ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), appModel.getAppInfoModel().getPackageUrl(), "");
        if (!TextUtils.isEmpty(resPath)) {
            RVLogger.d(TAG, appModel.getAppId() + " isAvailable use zCache");
            return true;
        }
        return false;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        return isAvailable(appModel);
    }

    @Override
    public void setZcacheFallbackResourceManager(RVResourceManager fallbackResourceManager) {
        this.basicResourceManager = fallbackResourceManager;
    }
}
