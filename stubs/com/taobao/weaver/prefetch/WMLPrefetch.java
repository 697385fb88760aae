// Stand-in for the mini-app data prefetcher: data is stored under "host/path[#handler]" keys as prefetches finish; with no prefetch server here none does, so lookups find nothing.
package com.taobao.weaver.prefetch;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WMLPrefetch {
    private static final WMLPrefetch sInstance = new WMLPrefetch();
    private final Map<String, Map<String, Object>> mStore = new ConcurrentHashMap<>();

    public static WMLPrefetch a() {
        return sInstance;
    }

    public static WMLPrefetch getInstance() {
        return sInstance;
    }

    /**
     * Asks for the data of a page url to be prefetched; returns the url to load instead, or null
     * when there is none (always here, as no prefetch server is set up).
     */
    public String a(String url, Map<String, ?> params) {
        return null;
    }

    public String prefetch(String url, Map<String, ?> params) {
        return a(url, params);
    }

    /** Looks up the data stored under key and answers through the callback. */
    public void a(String key, GetPrefetchCallback callback) {
        long start = SystemClock.uptimeMillis();
        PrefetchDataResponse response = new PrefetchDataResponse();
        response.d = new PerformanceData();
        response.d.a(key);
        int hash = key == null ? -1 : key.indexOf('#');
        if (hash >= 0) {
            response.d.setHandler(key.substring(hash + 1));
        }
        Map<String, Object> data = key == null ? null : mStore.get(key);
        response.d.setReadTime(SystemClock.uptimeMillis() - start);
        if (data != null) {
            response.e = data;
            response.d.a(PerformanceData.PFResult.SUCCESS);
            if (callback != null) {
                callback.onComplete(response);
            }
        } else {
            response.d.a(PerformanceData.PFResult.NO_DATA);
            if (callback != null) {
                callback.onError(response);
            }
        }
    }
}
