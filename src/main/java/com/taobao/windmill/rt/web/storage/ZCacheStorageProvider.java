/*
 * Implements StorageProvider as a singleton that hands every call straight to the WMLAppManager
 * singleton. Beyond the interface it adds commitVisit, prefetchApps and setDamage. It holds no
 * state of its own besides the shared instance, so results for unknown ids, nulls or failures are
 * whatever WMLAppManager produces.
 */
package com.taobao.windmill.rt.web.storage;

import android.taobao.windvane.packageapp.zipapp.utils.WMLAppManager;

import java.util.Set;

public class ZCacheStorageProvider implements StorageProvider {

    private static ZCacheStorageProvider sInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private ZCacheStorageProvider() {

    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static ZCacheStorageProvider getInstance() {
        if (sInstance == null) {
            synchronized (ZCacheStorageProvider.class) {
                sInstance = new ZCacheStorageProvider();
            }
        }
        return sInstance;
    }

    @Override
    public void closeApp(String appId) {
        WMLAppManager.getInstance().closeApp(appId);
    }

    public void commitVisit(String appId) {
        WMLAppManager.getInstance().commitVisit(appId);
    }

    @Override
    public void deleteApp(String appId) {
        WMLAppManager.getInstance().deleteApp(appId);
    }

    @Override
    public boolean isApp(String appId) {
        return WMLAppManager.getInstance().isApp(appId);
    }

    @Override
    public void loadApp(String appId, WMLAppManager.LoadAppCallback loadAppCallback) {
        WMLAppManager.getInstance().loadApp(appId, loadAppCallback);
    }

    public void prefetchApps(Set<String> appIds) {
        WMLAppManager.getInstance().prefetchApps(appIds);
    }

    /**
     * The delete flag is passed unchanged to WMLAppManager.setDamage.
     */
    public void setDamage(String appId, boolean delete) {
        WMLAppManager.getInstance().setDamage(appId, delete);
    }
}
