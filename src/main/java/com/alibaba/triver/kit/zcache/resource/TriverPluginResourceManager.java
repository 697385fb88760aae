/*
 * Resolves, checks and downloads mini-app plugin resources. The ZCache copy is preferred when a
 * plugin's pack data parses and IZCacheProxy reports zcache open for its app id; otherwise the
 * PluginResourceDelegate is used. downloadPlugins splits the missing plugins into two groups. The
 * zcache group is fetched by PluginRunnable on the URGENT_DISPLAY executor, and the delegate group
 * through downloadAppAsync. The caller then blocks on a CountDownLatch, and a shared AtomicBoolean
 * guards the aggregate callback. isAvailable also commits a cache monitor record, at most once per
 * plugin model, using a flag kept in the model's extend info.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.InnerPluginDownloadCallback;
import com.alibaba.triver.resource.PluginResourceDelegate;
import com.alibaba.triver.resource.TriverResourceMonitor;
import com.alibaba.triver.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TriverPluginResourceManager implements RVPluginResourceManager {
    private static final String TAG = "TriverPluginResourceManager";

    /**
     * Extend-info key set to true once a monitor record has been committed for a model, so later
     * checks of the same model commit nothing.
     */
    private static final String TAKE_PAK_ALREADY = "takePkgAlready";

    /**
     * May be null. Every overridden method except getRequiredPlugin and savePluginModelList checks
     * it before use.
     */
    private PluginResourceDelegate delegate;

    public TriverPluginResourceManager(PluginResourceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Commits only in the main process and only on the first call for a given model. If the model
     * has no extend info, one is created and the model is changed. With null pluginData the name
     * and version are sent as empty strings; otherwise the version is the config's string form.
     * Any throwable is logged and never escapes.
     */
    private void commitPluginResourceCacheMonitor(PluginModel pluginModel, ResUtils.PackPluginData pluginData, boolean hitRate, boolean isZcache) {
        try {
            if (!Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
                //只有主进程去做提交
                return;
            }
            if (pluginModel.getExtendInfo() == null) {
                pluginModel.setExtendInfo(new JSONObject());
            }
            if (pluginModel.getExtendInfo().containsKey(TAKE_PAK_ALREADY) && pluginModel.getExtendInfo().getBoolean(TAKE_PAK_ALREADY)) {
                return;
            }
            // The flag is set before the commit call, so a commit that throws is not tried again
            // for this model.
            pluginModel.getExtendInfo().put(TAKE_PAK_ALREADY, true);
            String name = "";
            String version = "";
            if (pluginData != null) {
                name = pluginData.name;
                version = pluginData.config != null ? pluginData.config.toString() : "";
            }

            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverPluginResourceCache(pluginModel, name, version, false, hitRate, isZcache);
        } catch (Throwable th) {
            RVLogger.e(TAG, th.getMessage());
        }
    }

    @Override
    public void downloadPlugins(final List<PluginModel> pluginModels, final PluginDownloadCallback downloadCallback) {
        // downloadCallback is dereferenced on every path except an empty model list, so it must
        // not be null.
        if (delegate == null) {
            downloadCallback.onFailed(3, "inner error");
            return;
        }
        if (pluginModels.size() == 0) {
            RVLogger.e(TAG, "plugin downloadApp but no plugin model.");
            return;
        }

        List<PluginModel> pluginModelListDoDiffPackage = new ArrayList<>();
        List<PluginModel> pluginModelListDoNormalPackage = new ArrayList<>();
        // Classifies each model. If its pack data parses and zcache is open, it joins the zcache
        // list only when ZCache has no file path yet. Otherwise it joins the delegate list only
        // when the delegate reports it unavailable. Models already present join neither list.
        for (int i = 0; i < pluginModels.size(); i++) {
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(pluginModels.get(i));
            if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginModels.get(i).getAppId())) {
                if (TextUtils.isEmpty(ZCacheUtils.getZcacheFilePath(pluginModels.get(i).getAppId(), pluginData.name, pluginData.config.toString()))) {
                    pluginModelListDoDiffPackage.add(pluginModels.get(i));
                }
            } else {
                if (!delegate.isAvailable(pluginModels.get(i))) {
                    pluginModelListDoNormalPackage.add(pluginModels.get(i));
                }
            }
        }
        // If both lists are empty, every plugin is already present, so success is reported at once
        // and no work is scheduled.
        if (pluginModelListDoDiffPackage.size() <= 0 && pluginModelListDoNormalPackage.size() <= 0) {
            RVLogger.e(TAG, "plugin we should have at least one plugin modle.");
            downloadCallback.onSuccess();
            return;
        }
        RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
        // One count per plugin to fetch; for example, 2 zcache plus 1 delegate plugins give 3.
        // Each inner callback counts down exactly once.
        final CountDownLatch countDownLatch = new CountDownLatch(pluginModelListDoDiffPackage.size() + pluginModelListDoNormalPackage.size());
        final AtomicBoolean isCallbackCalled = new AtomicBoolean(false);
        final InnerPluginDownloadCallback innerDownloadCallback = new InnerPluginDownloadCallback() {
            @Override
            public void onSuccess(PluginModel pluginModel) {
                RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + pluginModel, "Plugin", null, null, null);
                RVLogger.d(TAG, "plugin " + pluginModel.getAppId() + " downloadPlugin item success");
                countDownLatch.countDown();
            }

            @Override
            public void onFailed(PluginModel pluginModel, int error, String msg) {
                downloadCallback.onSingleFailed(pluginModel, error, msg);
                RVLogger.d(TAG, "plugin " + pluginModel.getAppId() + " downloadPlugin item failed, code = " + error + ", msg = " + msg);
                if (delegate != null) {
                    final String filePath = delegate.downloadApp(pluginModel);
                    // getAndSet lets only the first unrecovered failure send the aggregate
                    // onFailed; later failures still reach onSingleFailed.
                    if (TextUtils.isEmpty(filePath) && !isCallbackCalled.getAndSet(true)) {
                        //fail
                        isCallbackCalled.set(true);
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_FAILED", "pluginId" + pluginModel, "Plugin", null, null, null);
                        downloadCallback.onFailed(1, pluginModel.getAppId() + " download failed");
                        RVLogger.e(TAG, "plugin " + pluginModel.getAppId() + " downloadPlugins failed because of " + pluginModel.getAppId());
                    } else {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + pluginModel, "Plugin", null, null, null);
                    }
                }
                // Counts down on failure too, so the await below returns instead of running into
                // the timeout. Because an earlier failure has already set the flag, the success
                // branch is then skipped.
                countDownLatch.countDown();
            }
        };

        for (int i = 0; i < pluginModelListDoDiffPackage.size(); i++) {
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(pluginModelListDoDiffPackage.get(i));
            if (pluginData != null) {
                // pluginData is parsed again here; PluginRunnable copies name and config from it
                // on this thread before running on the executor.
                rvExecutorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new PluginRunnable(pluginModelListDoDiffPackage.get(i), pluginData, innerDownloadCallback));
            }
        }
        for (int i = 0; i < pluginModelListDoNormalPackage.size(); i++) {
            PluginModel pluginModel = pluginModelListDoNormalPackage.get(i);
            if (pluginModel != null) {
                RVProxy.get(RVMonitor.class).flowLog("START_DOWNLOAD_PLUGIN", "pluginId" + pluginModel, "Plugin", null, null, null);
            }
            // Delegate downloads report back through the same innerDownloadCallback, so a delegate
            // failure also goes through the downloadApp retry.
            delegate.downloadAppAsync(pluginModel, innerDownloadCallback);
        }
        // This blocks the thread that called downloadPlugins until all counts reach zero or the
        // wait ends, so it should not run where blocking matters.
        try {
            // Waits at most 15000 ms. Success is reported only if every download finished in time
            // and no failure was already reported; otherwise "request timeout" is reported.
            boolean finished = countDownLatch.await(15000, TimeUnit.MILLISECONDS);
            if (!isCallbackCalled.getAndSet(true)) {
                if (finished) {
                    downloadCallback.onSuccess();
                    RVLogger.d(TAG, "plugin downloadPlugins success");
                } else {
                    downloadCallback.onFailed(2, "request timeout");
                    RVLogger.e(TAG, "plugin downloadPlugins failed");
                }
            }
        } catch (InterruptedException e) {
            // An interrupt also produces the "request timeout" failure, with code 2.
            if (!isCallbackCalled.get()) {
                downloadCallback.onFailed(2, "request timeout");
                RVLogger.e(TAG, "plugin downloadPlugins failed");
            }
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public String getInstallPath(PluginModel pluginModel) {
        if (delegate == null) {
            return "";
        }
        String file = "";
        ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(pluginModel);
        if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginModel.getAppId())) {
            file = ZCacheUtils.getZcacheFilePath(pluginModel.getAppId(), pluginData.name, pluginData.config.toString());
        }
        if (pluginData != null && !TextUtils.isEmpty(file)) {
            RVLogger.d(TAG, "plugin " + pluginModel.getAppId() + " getInstallPath use zcache, res = " + file);
            return file;
        }
        String basicRet = delegate.getInstallPath(pluginModel);
        RVLogger.d(TAG, "plugin " + pluginModel.getAppId() + " getInstallPath use basic, res = " + basicRet);
        return basicRet;
    }

    @Override
    public PluginModel getRequiredPlugin(String appId, String version) {
        // Reads from PluginInfoCenter, the store that savePluginModelList writes to.
        return PluginInfoCenter.getPluginInfo(appId, version);
    }

    @Override
    public void installPlugins(List<PluginModel> pluginModels, @Nullable PluginInstallCallback installCallback) {
        if (delegate == null) {
            if (installCallback != null) {
                installCallback.onFailed(2, "delegate is null");
            }
            return;
        }
        List<Pair<PluginModel, String>> pluginInstallPaths = new ArrayList<>();
        for (int i = 0; i < pluginModels.size(); i++) {
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(pluginModels.get(i));
            String fileS = "";
            if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginModels.get(i).getAppId())) {
                fileS = ZCacheUtils.getZcacheFilePath(pluginModels.get(i).getAppId(), pluginData.name, pluginData.config.toString());
            }
            if (pluginData != null && !TextUtils.isEmpty(fileS)) {
                pluginInstallPaths.add(Pair.create(pluginModels.get(i), fileS));
                RVLogger.d(TAG, "plugin " + i + ", appid = " + pluginModels.get(i).getAppId() + " installPlugins use zcache, res = " + fileS);
                continue;
            }
            String installPath = delegate.getInstallPath(pluginModels.get(i));
            pluginInstallPaths.add(Pair.create(pluginModels.get(i), installPath));
            RVLogger.d(TAG, "plugin " + i + ", appid = " + pluginModels.get(i).getAppId() + " installPlugins use basic, res = " + installPath);
        }
        if (installCallback != null) {
            installCallback.onSuccess(pluginInstallPaths);
        }
    }

    @Override
    public boolean isAvailable(List<PluginModel> plugins) {
        // An empty list counts as available. Otherwise the loop stops at the first unavailable
        // plugin and returns false; true means every plugin passed.
        if (plugins.size() == 0) {
            RVLogger.e(TAG, "plugin list is null");
            return true;
        }
        if (delegate == null) {
            RVLogger.e(TAG, "plugin manager init fatal");
            return false;
        }
        RVLogger.d(TAG, "plugin isAvailable, num = " + plugins.size());
        for (int i = 0; i < plugins.size(); i++) {
            ResUtils.PackPluginData pluginData = ResUtils.parseSinglePackPluginData(plugins.get(i));
            if (pluginData != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(plugins.get(i).getAppId())) {
                String filePath = ZCacheUtils.getZcacheFilePath(plugins.get(i).getAppId(), pluginData.name, pluginData.config.toString());
                // In the zcache branch a plugin is unavailable only when ZCache has no file for it
                // and the delegate also reports it missing.
                if (TextUtils.isEmpty(filePath) && !delegate.isAvailable(plugins.get(i))) {
                    try {
                        commitPluginResourceCacheMonitor(plugins.get(i), pluginData, true, false);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    RVLogger.d(TAG, "plugin " + i + ", id " + plugins.get(i).getAppId() + " isAvailable false, both zcache and basic");
                    return false;
                }
                try {
                    // The plugin is available here, through ZCache or the delegate, and a monitor
                    // record is committed before moving to the next plugin.
                    commitPluginResourceCacheMonitor(plugins.get(i), pluginData, TextUtils.isEmpty(filePath), true);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                RVLogger.d(TAG, "plugin " + i + ", id " + plugins.get(i).getAppId() + " isAvailable true, " + (TextUtils.isEmpty(filePath) ? "zcache" : "basic"));
            } else if (!delegate.isAvailable(plugins.get(i))) {
                try {
                    commitPluginResourceCacheMonitor(plugins.get(i), null, false, false);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                RVLogger.d(TAG, "plugin " + i + ", id " + plugins.get(i).getAppId() + " isAvailable false, basic");
                return false;
            }
        }
        return true;
    }

    @Override
    public void savePluginModelList(List<PluginModel> pluginModelList) {
        // A null list is ignored. Each model is stored so that getRequiredPlugin can later find it
        // in PluginInfoCenter.
        if (pluginModelList != null) {
            for (PluginModel model : pluginModelList) {
                PluginInfoCenter.savePluginInfo(model);
            }
        }
    }

    /**
     * Fetches one plugin's pack through IZCacheProxy.updatePackRemote and reports the result to
     * the shared InnerPluginDownloadCallback. name and config are captured at construction, so
     * pluginData and its config must be non-null.
     */
    class PluginRunnable implements Runnable {
        String name;
        String config;
        InnerPluginDownloadCallback callback;
        PluginModel pluginModel;

        public PluginRunnable(PluginModel pluginModelList, ResUtils.PackPluginData pluginData, InnerPluginDownloadCallback callback) {
            pluginModel = pluginModelList;
            name = pluginData.name;
            config = pluginData.config.toString();
            this.callback = callback;
        }

        @Override
        public void run() {
            // Called with the pack name, the config string and 6. This waits for the returned
            // bundle on the executor thread.
            final Bundle bundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(name, config, 6);
            if (bundle == null) {
                // A null bundle is reported as failure code -1, which sends the plugin to the
                // delegate retry in innerDownloadCallback.onFailed.
                callback.onFailed(pluginModel, -1, "bundle is null");
                TriverResourceMonitor.resourceHitRate(pluginModel, false, true, name, config, "UPDATE_PACK_RETURN_NULL");

                return;
            }
            // A missing error also counts as failure with code -1. errCode 0 means success, and
            // any other code is passed on as the failure code. Each outcome is also reported to
            // TriverResourceMonitor with its own reason tag.
            final com.taobao.zcachecorewrapper.model.Error errorResult = (com.taobao.zcachecorewrapper.model.Error) bundle.get("error");
            if (errorResult == null) {
                callback.onFailed(pluginModel, -1, "error is null");
                TriverResourceMonitor.resourceHitRate(pluginModel, false, true, name, config, "ERROR_IS_NULL");

                return;
            }
            if (0 != errorResult.errCode) {
                callback.onFailed(pluginModel, errorResult.errCode, errorResult.errMsg);
                TriverResourceMonitor.resourceHitRate(pluginModel, false, true, name, config, errorResult.errCode + "");
            } else {
                callback.onSuccess(pluginModel);
                TriverResourceMonitor.resourceHitRate(pluginModel, true, true, name, config, "");
            }
        }
    }
}
