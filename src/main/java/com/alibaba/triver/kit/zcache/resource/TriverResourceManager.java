/*
 * Routes the resource-manager calls for a mini app to one of three delegates: a ZCache manager, a
 * ZCache fallback manager and a basic manager. The choice comes from the module number 0, 1 or 2
 * that ZCacheUtils keeps for the app model. Before each routed call, the module is forced to 1
 * when the app has no pack data or ZCache is not open for its app id, so only apps with pack data
 * and ZCache enabled can reach module 0 or keep a 2 set earlier. Delegates that fail over write
 * module 2 on the model, and later calls here follow it.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.app.Application;
import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.BasicResourceManager;
import com.alibaba.triver.utils.ResUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class TriverResourceManager implements RVResourceManager {

    private static final String TAG = "AriverInt:TriverResourceManager";

    /**
     * All three slots start as plain basic managers until setZcacheProxy replaces the two ZCache
     * ones, so before that call every route ends in basic handling.
     */
    private RVResourceManager zcacheProxy = new BasicResourceManager();
    private RVResourceManager zcacheFallbackProxy = new BasicResourceManager();
    private RVResourceManager basicProxy = new BasicResourceManager();

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        if (appModel == null)
            return;

        // Basic package deletion runs only when the app has no pack data; the plugin directories
        // below are removed in every case.
        HashMap<String, JSONObject> packMap = ResUtils.parsePackData(appModel);
        if (packMap.size() == 0) {
            basicProxy.deleteDownloadPackage(appModel);
        }

        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // Each plugin's folder, named by its app id under the plugin directory, is deleted; a null
        // app info or plugin list skips this step.
        if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null) {
            List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
            for (int i = 0; i < plugins.size(); i++) {
                FileUtils.delete(new File(ResUtils.getPluginDir(application), plugins.get(i).getAppId()));
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "deleteDownloadPackage plugin :" + plugins.get(i).getAppId());
            }
        }
    }

    @Override
    public void deleteInstallStatus(String appId) {

    }

    @Override
    public void downloadApp(AppModel appModel, boolean isWifi, @Nullable PackageDownloadCallback callback) {
        // Without app info no route can be chosen, so the callback gets a failure with an empty
        // message and a zero code.
        if (appModel == null || appModel.getAppInfoModel() == null) {
            if (callback != null) {
                callback.onFailed("", 0, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "downloadApp but appmodel is null");
            return;
        }

        HashMap<String, JSONObject> packMap = ResUtils.parsePackData(appModel);
        // Example: an app with two pack entries and ZCache open keeps whatever module was stored
        // before, possibly a 2 written by an earlier failover; with no entries it is set to 1 and
        // goes to the fallback manager.
        if (packMap == null || packMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            ZCacheUtils.setResMngModule(appModel, 1);
        }
        int type = ZCacheUtils.getResMngModule(appModel);
        // A module value other than 0, 1 or 2 matches no case, and nothing is downloaded or
        // reported.
        switch (type) {
            case 0:
                zcacheProxy.downloadApp(appModel, isWifi, callback);
                break;
            case 1:
                zcacheFallbackProxy.downloadApp(appModel, isWifi, callback);
                break;
            case 2:
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "downloadApp use basic");
                basicProxy.downloadApp(appModel, isWifi, callback);
                break;
        }


    }

    @Nullable
    @Override
    public String getInstalledAppVersion(String appId) {
        String result = null;
        return result;
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        if (appModel == null) {
            return null;
        }

        // isAvailable runs the same module check, so a package that is not available yields null
        // before any path lookup.
        if (!isAvailable(appModel)) {
            return null;
        }

        String result = "";
        HashMap<String, JSONObject> packMap = ResUtils.parsePackData(appModel);
        if (packMap == null || packMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            ZCacheUtils.setResMngModule(appModel, 1);
        }
        int type = ZCacheUtils.getResMngModule(appModel);
        // An unmatched module leaves the result as the empty string rather than null.
        switch (type) {
            case 0:
                result = zcacheProxy.getInstallPath(appModel);
                break;
            case 1:
                result = zcacheFallbackProxy.getInstallPath(appModel);
                break;
            case 2:
                result = basicProxy.getInstallPath(appModel);
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "getInstallPath use basic, res=" + result);
                break;
        }
        return result;
    }

    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback callback) {
        if (appModel == null || appModel.getAppInfoModel() == null) {
            if (callback != null) {
                callback.onResult(false, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "installApp but appmodel is null");
            return;
        }

        RVProxy.get(RVMonitor.class).flowLog("START_INSTALL_APP", "", "Package", appModel.getAppId(), null, null);
        HashMap<String, JSONObject> packMap = ResUtils.parsePackData(appModel);
        if (packMap == null || packMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            ZCacheUtils.setResMngModule(appModel, 1);
        }
        int type = ZCacheUtils.getResMngModule(appModel);
        switch (type) {
            case 0:
                zcacheProxy.installApp(appModel, callback);
                break;
            case 1:
                zcacheFallbackProxy.installApp(appModel, callback);
                break;
            case 2:
                // For module 2, a package that is already available is not reinstalled: the
                // callback gets a path built from the resource directory plus a file name derived
                // from the package URL. With a null callback the method just returns.
                if (isAvailable(appModel)) {
                    if (callback != null) {
                        RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use http", "Package", appModel.getAppId(), null, null);
                        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        callback.onResult(true, new File(ResUtils.getDir(application), ResUtils.packageUrl2FileName(appModel.getAppInfoModel().getPackageUrl())).getAbsolutePath());
                    }
                    return;
                }
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "installApp use basic");
                basicProxy.installApp(appModel, callback);
                break;
        }
    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        if (appModel == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "isAvailable but appmodel is null");
            return false;
        }

        boolean result = false;
        HashMap<String, JSONObject> packMap = ResUtils.parsePackData(appModel);
        // Same module selection as the other routed calls, so asking for availability can itself
        // change the stored module to 1.
        if (packMap == null || packMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            ZCacheUtils.setResMngModule(appModel, 1);
        }
        int type = ZCacheUtils.getResMngModule(appModel);
        switch (type) {
            case 0:
                result = zcacheProxy.isAvailable(appModel);
                break;
            case 1:
                result = zcacheFallbackProxy.isAvailable(appModel);
                break;
            case 2:
                result = basicProxy.isAvailable(appModel);
                break;
        }
        return result;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        // Downloaded and available are treated as one state.
        return isAvailable(appModel);
    }

    /**
     * Sets up the chain: ZCache falls back to the fallback manager, which falls back to the basic
     * manager held here, so a failure at module 0 can end in module 2. Both arguments must be
     * non-null, since methods are called on them.
     */
    public void setZcacheProxy(RVResourceExtManager zcacheProxy, RVResourceExtManager fallbackProxy) {
        RVLogger.d(TAG, "setZcacheProxy is called");
        this.zcacheProxy = zcacheProxy;
        this.zcacheFallbackProxy = fallbackProxy;

        zcacheProxy.setZcacheFallbackResourceManager(fallbackProxy);
        fallbackProxy.setZcacheFallbackResourceManager(basicProxy);
    }
}
