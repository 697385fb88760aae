/*
 * App package storage keyed by app id: checking, loading with a WMLAppManager callback, closing
 * and deleting.
 */
package com.taobao.windmill.rt.web.storage;

import android.taobao.windvane.packageapp.zipapp.utils.WMLAppManager;

public interface StorageProvider {

    void closeApp(String appId);

    void deleteApp(String appId);

    boolean isApp(String appId);

    void loadApp(String appId, WMLAppManager.LoadAppCallback loadAppCallback);
}
