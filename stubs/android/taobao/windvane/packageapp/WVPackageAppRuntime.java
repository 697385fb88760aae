// Stand-in for the WindVane package-app runtime: this build has no ZCache package store, so no url is held locally.
package android.taobao.windvane.packageapp;

import android.taobao.windvane.packageapp.zipapp.ZCacheResourceResponse;

public class WVPackageAppRuntime {

    public interface ZCacheResourceCallback {
        void callback(ZCacheResourceResponse response);
    }

    public static boolean isLocalVisit(String url) {
        return false;
    }

    /** The lookup result for the url: never found, as nothing is cached. */
    public static ZCacheResourceResponse getZCacheResourceResponse(String url) {
        ZCacheResourceResponse response = new ZCacheResourceResponse();
        response.isSuccess = isLocalVisit(url);
        return response;
    }

    public static void getZCacheResourceResponse(String url, ZCacheResourceCallback callback) {
        if (callback != null) {
            callback.callback(getZCacheResourceResponse(url));
        }
    }
}
