/*
 * Full container context for a running app. It combines the runtime instance, two string-keyed
 * storage tiers, performance logging and UI hooks. It also holds share, action-sheet and drawer
 * state with setters, plus the manifest, file loader, launcher and router. Unlike the
 * context-package interface of the same name, it exposes these mutators and launcher internals.
 */
package com.taobao.windmill.bundle.container.core;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.AppLauncherV2;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.Map;

public interface IWMLContext {
    AppInstance getRuntimeInstance();
    /**
     * Local and memory storage each have their own getter and putter keyed by string. Values are
     * untyped Objects, so callers cast what they read back.
     */
    Object getLocalStorage(String key);
    void putLocalStorage(String key,Object object);
    Object getMemoryStorage(String key);
    void putMemoryStorage(String key,Object object);

    void setAppValid(boolean isValid);
    void onRenderSuccess();

    /**
     * Returns a WMLPerfLog tied to the given event id.
     */
    WMLPerfLog addPerLog(String eventId);

    String getAppId();
    long getAppPerfInitTime();

    //UI
    void hideProgress();
    INavBarBridge getCurrentNavBar();


    /**
     * Share info is stored and found by share plan id through addShareInfo and findShareInfo.
     */
    ShareInfoModel findShareInfo(String sharePlanId);
    void addShareInfo(String sharePlanId,ShareInfoModel shareInfoModel);
    Map<String,Object> getActionSheet();
    void setActionSheet(Map<String,Object> actionSheet);
    Map<String,Object> getDrawerInfo();
    void setDrawerInfo(Map<String,Object> drawerInfo);

    AppCodeModel getAppCode();
    AppInfoModel getAppInfo();

    WMLRouter getRouter();
    int getBackStackCount();

    AppLauncherV2 getAppLauncher();

    /***
     * build url with appID or bundle
     */
    String buildBundleUrl(String relativePath);

    WMLAppManifest getManifest();

    IWMLFileLoader getFileLoader();

}
