/*
 * Adapts an Ariver App to the kit-level TinyApp interface by reading app metadata from the App's
 * AppModel, extend infos and start params, and by forwarding navigation and lifecycle requests to
 * the App. Typed data for AppModel comes from the App itself, and other classes go through a
 * TriverAppContext store. Exit, pop and back handling choose between closing pages, moving a
 * keep-alive task to the background, exiting at once, or going through a close-window performer
 * that is built on first use and kept in a field. Home navigation first resolves a home URL from
 * the main URL, the first tab or the first configured page, then pops, relaunches or notifies the
 * app.
 */
package com.alibaba.triver.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.AppUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel;
import com.alibaba.ariver.app.view.EmbedAppContext;
import com.alibaba.ariver.console.DebugConsolePoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverSubActivity;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.support.ui.auth.settings.StatusGetter;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PageUtils;

import java.util.List;

public class TriverAppWrapper implements TinyApp, IDebugConsole {

    private static final String TAG = "TriverAppWrapper";

    private App mApp;
    /**
     * Built on the first exit that reaches the performer branch and reused on later exits of this
     * wrapper.
     */
    private BaseCloseWindowPerform mExitAppPerform;

    public TriverAppWrapper(App app) {
        mApp = app;
    }

    @Override
    public boolean isWindmillApp() {
        return false;
    }

    @Override
    public <T> void addData(Class<T> clazz, T data) {
        // When the app context is absent or not a TriverAppContext, the data is dropped without
        // any error.
        if (mApp.getAppContext() != null && mApp.getAppContext() instanceof TriverAppContext) {
            ((TriverAppContext) mApp.getAppContext()).addData(clazz, data);
        }
    }

    @Override
    public <T> T getData(Class<T> clazz) {
        // AppModel is always read from the App rather than the context store, so it is found even
        // when the context is not a TriverAppContext; other classes yield null in that case.
        if (clazz == AppModel.class) {
            return (T)getAppModel();
        } else if (mApp.getAppContext() != null && mApp.getAppContext() instanceof TriverAppContext) {
            return ((TriverAppContext) mApp.getAppContext()).getData(clazz);
        }
        return null;
    }

    public AppModel getAppModel() {
        return mApp.getData(AppModel.class);
    }

    @Override
    public String getAppId() {
        return mApp.getAppId();
    }

    @Override
    public String getAppName() {
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getAppInfoModel() != null) {
            // A non-empty alias wins over the name, so an app with alias "A" and name "B" reports
            // "A"; the name is returned even if it is empty.
            if(!TextUtils.isEmpty(appModel.getAppInfoModel().getAlias())) {
                return appModel.getAppInfoModel().getAlias();
            }else {
                return appModel.getAppInfoModel().getName();
            }
        }
        return null;
    }

    @Override
    public String getAppVersion() {
        AppModel appModel = getAppModel();
        if (appModel != null) {
            return appModel.getAppVersion();
        }
        return null;
    }

    @Override
    public String getAppKey() {
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getAppInfoModel() != null) {
            return appModel.getAppInfoModel().getAppKey();
        }
        return null;
    }

    @Override
    public String getAppType() {
        String bizType = null;
        AppModel appModel = getAppModel();
        // The AppModel's extend infos take priority, and the "bizType" start parameter is used
        // only when that value is null or empty.
        if (appModel != null && appModel.getExtendInfos() != null) {
            bizType = appModel.getExtendInfos().getString("bizType");
        }
        if(TextUtils.isEmpty(bizType) && mApp.getStartParams() != null) {
            bizType = mApp.getStartParams().getString("bizType");
        }
        return bizType;
    }

    @Override
    public String getAppSubType() {
        String subBizType = null;
        // In a debug build, a non-empty "subBizType" start parameter overrides the AppModel value;
        // in other builds it is only a fallback, as in getAppType.
        if(CommonUtils.isApkDebug() && mApp.getStartParams() != null
                && !TextUtils.isEmpty(mApp.getStartParams().getString("subBizType"))) {
            subBizType = mApp.getStartParams().getString("subBizType");
            return subBizType;
        }
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getExtendInfos() != null) {
            subBizType = appModel.getExtendInfos().getString("subBizType");
        }
        if(TextUtils.isEmpty(subBizType) && mApp.getStartParams() != null) {
            subBizType = mApp.getStartParams().getString("subBizType");
        }
        return subBizType;
    }

    @Override
    public String getStartUrl() {
        // Null-safe on both the App and its start params, unlike most getters here, which assume
        // mApp is set.
        return mApp != null && mApp.getStartParams() != null ? mApp.getStartParams().getString("ori_url") : null;
    }

    @Override
    public Bundle getStartParams() {
        return mApp.getStartParams();
    }

    @Override
    public Bundle getSceneParams() {
        return mApp.getSceneParams();
    }

    @Override
    public long getStartToken() {
        return mApp.getStartToken();
    }

    @Override
    public String getAppDesc() {
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getAppInfoModel() != null) {
            return appModel.getAppInfoModel().getDesc();
        }
        return null;
    }

    @Override
    public String getAppLogo() {
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getAppInfoModel() != null) {
            return appModel.getAppInfoModel().getLogo();
        }
        return null;
    }

    @Override
    public boolean isEmbedApp() {
        // Any host context other than TriverActivity counts as embedded, so a sub-activity or a
        // plain host Activity makes this true.
        return mApp != null && mApp.getAppContext() != null && !(mApp.getAppContext().getContext() instanceof TriverActivity);
    }

    @Override
    public boolean isEmbedView() {
        return mApp != null && mApp.getAppContext() instanceof EmbedAppContext;
    }

    @Override
    public boolean isFavorEnable() {
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getExtendInfos() != null) {
            // fastjson's getBooleanValue yields false for a missing key, so an absent flag means
            // disabled.
            return appModel.getExtendInfos().getBooleanValue("favorEnable");
        }
        return false;
    }

    @Override
    public boolean isSpecialFavor() {
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getExtendInfos() != null) {
            return appModel.getExtendInfos().getBooleanValue("specialFavor");
        }
        return false;
    }

    @Override
    public String getAppFrameType() {
        return com.alibaba.triver.kit.api.utils.CommonUtils.getAppFrameType(mApp);
    }

    @Override
    public void openPage(String pagePath, Bundle flag) {
        // Does nothing without an active page; the new page is pushed relative to the currently
        // active one.
        if (mApp != null && mApp.getActivePage() != null) {
            PageUtils.pushPage(mApp.getActivePage(), pagePath, flag);
        }
    }

    @Override
    public int getPageCount() {
        return mApp.getAlivePageCount();
    }

    @Override
    public boolean hasAuth() {
        try {
            if (mApp == null) {
                return false;
            }
            DynamicPluginInfo dynamicPluginInfo = mApp.getData(DynamicPluginInfo.class);
            AppModel appModel = mApp.getData(AppModel.class);
            // The config value defaults to "true", so the permission checks below run unless the
            // config explicitly holds another value.
            String subscribeSwitch = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName(
                    "triver_common_config", "subscribeSwitch", "true");
            // subscribeSwitch defaults to "true"; any other value only checks the stored auth status
            if (!"true".equals(subscribeSwitch)) {
                return !StatusGetter.get(appModel, dynamicPluginInfo, false).isEmpty();
            }
            // A permission model on the app itself is enough; no plugin is checked.
            if (appModel.getPermissionModel() != null) {
                return true;
            }
            // Otherwise the first dynamic plugin that declares a permission makes the result true;
            // null lists or no permissions fall through to false.
            if (dynamicPluginInfo != null) {
                List<PluginModel> models = dynamicPluginInfo.getPluginModels();
                if (models != null) {
                    for (PluginModel model : models) {
                        if (model.getPermission() != null) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in these checks is logged and the method then returns false.
            RVLogger.e(TAG, e);
        }

        return false;
    }

    @Override
    public void exit() {
        if (isEmbedApp()) {
            // Counting down to index 1 exits every page above the first one and keeps page 0, so
            // an embedded app is reset to its first page rather than closed.
            for (int i = mApp.getChildCount() - 1; i > 0; --i) {
                mApp.getPageByIndex(i).exit(false);
            }
            return;
        }
        // With keep-alive on, a TriverSubActivityX that is its task root is sent to the background
        // instead of being finished, so the app stays alive.
        if (CommonUtils.enableKeepAlive(mApp) && mApp.getAppContext() != null && mApp.getAppContext().getContext() != null) {
            Activity activity = (Activity) mApp.getAppContext().getContext();
            if (activity instanceof TriverSubActivity.TriverSubActivityX
                    && activity.isTaskRoot()) {
                activity.moveTaskToBack(false);
                return;
            }
        }
        // Unless the downgrade flag is set, an app whose active page is missing or not yet loaded
        // exits at once instead of going through the performer.
        if (!CommonUtils.downgradePreventCloseChange() && mApp != null && (mApp.getActivePage() == null || !mApp.getActivePage().isPageLoaded())) {
            mApp.exit();
        } else if (mApp.isFirstPage()
                && mApp.getActivePage() != null
                && TRiverUtils.isAuthPage(mApp.getActivePage().getPageURI())) {
            // A first page that is an auth page also exits at once.
            mApp.exit();
        } else {
            // The anonymous performer exits the App and then reports success to the callback, when
            // one is given.
            if (mExitAppPerform == null) {
                mExitAppPerform = new BaseCloseWindowPerform(mApp) {
                    @Override
                    protected void performCloseWindow(GoBackCallback goBackCallback) {
                        TriverAppWrapper.this.mApp.exit();
                        if (goBackCallback != null) {
                            goBackCallback.afterProcess(true);
                        }
                    }
                };
            }
            // No callback is passed, so only the App's exit happens when the performer closes the
            // window.
            mExitAppPerform.exitApp(null);
        }
    }

    @Override
    public void restart() {
        if (mApp != null && !isEmbedApp()) {
            // Embedded apps are not restarted; others reload from the server with the same start
            // params.
            mApp.restartFromServer(mApp.getStartParams());
        }
    }

    public App getApp() {
        return mApp;
    }

    @Override
    public Page getActivePage() {
        // A new wrapper is built on each call around whatever page is active at that moment.
        return new TriverPageWrapper(mApp.getActivePage(), this);
    }

    @Override
    public void pop(JSONObject data) {
        // With more than one page, the top page is popped and the data is handed to the pop.
        if (mApp.getChildCount() > 1) {
            mApp.popPage(data);
        } else {
            // For the last page under keep-alive, the task goes to the background so the page and
            // app survive; without keep-alive the last page is popped.
            if (CommonUtils.enableKeepAlive(mApp) && mApp.getAppContext() != null && mApp.getAppContext().getContext() != null) {
                Activity activity = (Activity) mApp.getAppContext().getContext();
                activity.moveTaskToBack(false);
            } else {
                mApp.popPage(data);
            }
        }
    }

    @Override
    public boolean backPressed() {
        // On the first page, back is handled as exit() and reported as consumed; deeper pages
        // defer to the App.
        if (mApp.isFirstPage()) {
            exit();
            return true;
        }
        return mApp.backPressed();
    }

    /**
     * Returns null when there is no app info or no candidate URL; otherwise it returns the
     * candidate prefixed by the app's vhost.
     */
    private String getHomePageUrl() {
        AppModel appModel = mApp.getData(AppModel.class);
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return null;
        }
        String homePageUrl = null;
        // The order of preference is the main URL, then the first tab bar item's URL, then the
        // first configured page.
        if (!TextUtils.isEmpty(appModel.getAppInfoModel().getMainUrl())) {
            homePageUrl = appModel.getAppInfoModel().getMainUrl();
        } else if (mApp.getAppContext() != null && mApp.getAppContext().getTabBar() != null && mApp.getAppContext().getTabBar().getTabbarModel() != null
                && mApp.getAppContext().getTabBar().getTabbarModel().getItems() != null && !mApp.getAppContext().getTabBar().getTabbarModel().getItems().isEmpty()) {
            TabBarItemModel homeUrl = mApp.getAppContext().getTabBar().getTabbarModel().getItems().get(0);
            if (homeUrl != null && !TextUtils.isEmpty(homeUrl.getUrl())) {
                homePageUrl = homeUrl.getUrl();
            }
        }
        // Example: with no main URL, no tab bar and pages ["pages/index"], the candidate becomes
        // "index.html#pages/index" before the vhost is added.
        if (TextUtils.isEmpty(homePageUrl)) {
            AppConfigModel indexUrl = mApp.getData(AppConfigModel.class);
            if (indexUrl != null && indexUrl.getPages() != null && !indexUrl.getPages().isEmpty()) {
                String mainPage = indexUrl.getPages().get(0);
                homePageUrl = "index.html#" + mainPage;
            }
        }
        if (TextUtils.isEmpty(homePageUrl)) {
            return homePageUrl;
        } else {
            String vhost = appModel.getAppInfoModel().getVhost();
            return FileUtils.combinePath(vhost, homePageUrl);
        }
    }

    @Override
    public void sendGlobalEvent(String eventName, JSONObject params) {
        if (mApp != null && mApp.getActivePage() != null) {
            // Params are nested under a "data" key; null params send an empty object.
            JSONObject data = new JSONObject();
            if (params != null) {
                data.put("data", params);
            }
            // The event goes to the active page's render through the App's top worker.
            Worker topWorker = EngineUtils.getWorker(mApp.getEngineProxy());
            EngineUtils.sendToRender(mApp.getActivePage().getRender(), topWorker, eventName, data, null);
        }
    }

    @Override
    public void popToHome() {
        try {
            String homePageUrl = getHomePageUrl();
            // With no resolvable home URL, the call does nothing.
            if (TextUtils.isEmpty(homePageUrl)) {
                return;
            }
            com.alibaba.ariver.app.api.Page firstPage = mApp.getPageByIndex(0);
            // Only the hash parts are compared, so the vhost prefix on the home URL does not
            // affect the match.
            boolean homePageIsFirstPage = firstPage != null && TextUtils.equals(UrlUtils.getHash(homePageUrl), UrlUtils.getHash(firstPage.getPageURI()));
            if (homePageIsFirstPage) {
                // The offset is minus the number of pages above index 0, e.g. -3 when four pages
                // are open.
                mApp.popTo(-mApp.getChildCount() + 1, false, null);
            } else if (firstPage != null && TRiverUtils.isAuthPage(firstPage.getPageURI())) {
                // If the first page is an auth page, the app is relaunched at the home URL with
                // the current start and scene params.
                mApp.relaunchToUrl(homePageUrl, getStartParams(),getSceneParams());
            } else {
                // Otherwise the app itself is notified of the back-home click and decides what to
                // do.
                AppUtils.sendToApp(mApp, "onBackHomeClick", null, null);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "popToHome error", e);
        }
    }

    @Override
    public String getTemplateAppKey() {
        AppModel appModel = getAppModel();
        // Null when the app is not built from a template config.
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
            return appModel.getAppInfoModel().getTemplateConfig().getAppKey();
        }
        return null;
    }

    @Override
    public String getTemplateId() {
        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
            return appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
        }
        return null;
    }

    @Override
    public void showDebugPanel(boolean show) {
        try{
            // Any Throwable while creating the console extension is caught and logged as a warning
            // with its stack trace, so a missing debug console cannot break the caller.
            ExtensionPoint.as(DebugConsolePoint.class).node(mApp).create().showToggleButton(show);
        }catch (Throwable e){
            RVLogger.w(Log.getStackTraceString(e));
        }

    }
}
