// Stand-in for the WindVane package cache of mini-apps: this build has no package cache, so no app is ever held locally.
package android.taobao.windvane.packageapp.zipapp.utils;

import java.util.Set;

public class WMLAppManager {
    private static final WMLAppManager sInstance = new WMLAppManager();

    public interface LoadAppCallback {
        void onLoaded(String appId, String localPath);

        void onError(String appId, String errorCode, String errorMessage);
    }

    public static WMLAppManager getInstance() {
        return sInstance;
    }

    public boolean isApp(String appId) {
        return false;
    }

    public void loadApp(String appId, LoadAppCallback callback) {
        if (callback != null) {
            callback.onError(appId, "APP_NOT_CACHED", "no package cache");
        }
    }

    public void closeApp(String appId) {
    }

    public void deleteApp(String appId) {
    }

    public void commitVisit(String appId) {
    }

    public void prefetchApps(Set<String> appIds) {
    }

    public void setDamage(String appId, boolean delete) {
    }
}
