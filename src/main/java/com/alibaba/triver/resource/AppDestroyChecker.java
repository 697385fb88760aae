/*
 * Runs follow-up work after a mini app is destroyed in the main process, all on the framework's
 * IDLE executor so the destroy path itself does not wait. It refreshes the app's own info in the
 * background when no other record of that appId remains, and forces an update of app "66666692"
 * unless a remote switch closes it. While Triver reports data as not yet synced, it also syncs app
 * data, sets the flag and clears unused app and plugin caches. The appId and start params captured
 * at construction are read by every step, and both update paths write "request_scene" into that
 * start params bundle. A successful update that returns a matching AppModel is handed to the
 * IZCacheProxy, when one is registered, to refresh its package on disk.
 */
package com.alibaba.triver.resource;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.triver.Triver;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.List;

/**
 * 每次onDestroy之后在全局判断，是否需要更新 AppInfo
 */
public class AppDestroyChecker {
    private String mAppId;
    /**
     * May be null: asyncUpdateAppInfo then returns at once, while asyncUpdateAppx builds an empty
     * bundle for its extras.
     */
    private Bundle mStartParams;

    public AppDestroyChecker(String appId, Bundle startParams) {
        mAppId = appId;
        mStartParams = startParams;
    }

    public void onDestroyInMainProcess() {
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        // Only schedules the work; every check below runs later on an idle worker, so callers must
        // not expect updates or cache clearing to be done when this returns.
        executorService.getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<RVAppRecord> appRecords = RVMain.getAppRecords(mAppId);
                    // The record being destroyed is still counted, so a size of 1 means no other
                    // instance shares the appId; null or empty lists also qualify. Example: two
                    // open instances give size 2 and skip the refresh, while the appx update below
                    // still runs.
                    if (appRecords == null || appRecords.size() <= 1) { // 除当前即将被销毁的，不存在一个对应 appId 的小程序，那么就立即异步更新
                        asyncUpdateAppInfo();
                    }
                    // Runs whatever the record count is, and it has no try of its own, so its
                    // exceptions end in the catch below.
                    asyncUpdateAppx();
                    if (!Triver.isDataSynced()) {
                        AppInfoCenter.dataSync();
                        // The flag is set before the cache clearing, so a failure while clearing
                        // still keeps later destroys from syncing again.
                        Triver.setDataSynced(true);
                        // One timestamp is taken and passed to both clears, so app and plugin
                        // caches are judged against the same cutoff.
                        long now = com.alibaba.triver.utils.CommonUtils.getCacheClearCheckTime();
                        AppInfoCenter.clearUnusedCache(now);
                        PluginInfoCenter.clearUnusedCache(now);
                    }
                } catch (Exception e) {
                    RVLogger.e("AppDestroyChecker", "onDestroyInMainProcess error", e);
                }
            }
        });
    }

    private void asyncUpdateAppInfo() {
        try {
            // Debug launches of mini apps are skipped, as are launches with no start params.
            if (mStartParams == null || CommonUtils.isMiniAppDebug(mStartParams)) {
                return;
            }
            String requestStrategy = mStartParams.getString("mainRequestStrategy");
            // Only apps launched with the ASYNC_LOAD request strategy are refreshed here; any
            // other or missing strategy does nothing.
            if (AppInfoStrategy.ASYNC_LOAD.getName().equals(requestStrategy)) {
                // Asks for version "*", forced, in ASYNC mode against the ONLINE scene, with the
                // start params as extras.
                UpdateAppParam updateAppParam = new UpdateAppParam(mAppId, "*");
                updateAppParam.setForce(true);
                updateAppParam.setUpdateMode(UpdateMode.ASYNC);
                updateAppParam.setQueryScene(AppInfoScene.ONLINE);
                updateAppParam.setExtras(mStartParams);
                // Written into the start params bundle itself, which is also the bundle handed to
                // createUpdater on the next line.
                mStartParams.putString("request_scene", "asyncload");
                IAppUpdater iAppUpdater = AppUpdaterFactory.createUpdater(mAppId, mStartParams);
                if (iAppUpdater != null) {
                    iAppUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
                        @Override
                        public void onSuccess(List<AppModel> appModelList) {
                            AppModel updatedAppAppModel = null;
                            if (appModelList != null) {
                                // Takes the first model whose appId matches and ignores the rest;
                                // an empty list or no match logs an error, while a null list logs
                                // nothing.
                                for (AppModel appModel : appModelList) {
                                    if (TextUtils.equals(mAppId, appModel.getAppId())) {
                                        updatedAppAppModel = appModel;
                                        break;
                                    }
                                }
                                if (updatedAppAppModel != null) {
                                    RVLogger.d("AriverTriver:AppInfoCenter", mAppId + " async update success!");
                                    IZCacheProxy proxy = RVProxy.get(IZCacheProxy.class, true);
                                    if (proxy != null) {
                                        proxy.updatePackRemoteDiscOnly(updatedAppAppModel);
                                    }
                                } else {
                                    RVLogger.e("AriverTriver:AppInfoCenter", mAppId + " async update error!");
                                }
                            }
                        }

                        @Override
                        public void onError(UpdateAppException e) {
                            RVLogger.e("AriverTriver:AppInfoCenter", mAppId + " async update error!", e);
                        }
                    });
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver:AppInfoCenter", mAppId + " async update error!", e);
        }
    }


    private void asyncUpdateAppx() {
        if (TROrangeController.closeAppxUpdate()) { //如果胖容器已经检查appx更新，我们就不检查了
            return;
        }
        AppInfoStrategy appxInfoStrategy = AppInfoCenter.checkAppInfo("66666692", "*");
        if (appxInfoStrategy != null) {
            RVLogger.d("AriverTriver:appInfoCenter", "appxInfoStrategy:" + appxInfoStrategy.getName());
        }
        // A null strategy also passes this test, so the update runs unless checkAppInfo returns
        // exactly NONE.
        if (appxInfoStrategy != AppInfoStrategy.NONE) {
            final UpdateAppParam updateAppParam = new UpdateAppParam("66666692", "*");
            updateAppParam.setForce(true);
            // When start params exist this is the same object, so "request_scene" is also added to
            // mStartParams.
            Bundle bundle = mStartParams;
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("request_scene", "asyncload");
            updateAppParam.setExtras(bundle);
            updateAppParam.setUpdateMode(UpdateMode.SYNC_FORCE);
            // The updater is chosen from mStartParams, which may be null, not from the fallback
            // bundle used as extras.
            IAppUpdater updater = AppUpdaterFactory.createUpdater("66666692", mStartParams);
            if (updater == null) {
                RVLogger.e("AriverRes:ResourceUtils", "cannot find app updater for 66666692!!!");
            } else {
                updater.updateApp(updateAppParam, new UpdateAppCallback() {
                    @Override
                    public void onSuccess(List<AppModel> appModelList) {
                        AppModel updatedAppModel = null;
                        if (appModelList != null) {
                            for (AppModel appModel : appModelList) {
                                if (TextUtils.equals("66666692", appModel.getAppId())) {
                                    updatedAppModel = appModel;
                                    break;
                                }
                            }
                            if (updatedAppModel != null) {
                                RVLogger.d("AriverTriver:appInfoCenter", "appx async update success!");
                                IZCacheProxy proxy = RVProxy.get(IZCacheProxy.class, true);
                                if (proxy != null) {
                                    proxy.updatePackRemoteDiscOnly(updatedAppModel);
                                }
                            } else {
                                RVLogger.e("AriverTriver:appInfoCenter", "appx async update error!");
                            }
                        }
                    }

                    @Override
                    public void onError(UpdateAppException e) {
                        // Only a fixed message is logged here; the exception's details are not
                        // passed on.
                        RVLogger.e("AriverTriver:appInfoCenter", "appx async update error!");
                    }
                });
            }
        }
    }
}
