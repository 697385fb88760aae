/*
 * Base cache manager whose shared instance comes from the active WebViewFactory provider; every
 * method here is a no-op default.
 */
package com.uc.webkit;

import android.webkit.ValueCallback;

import java.util.Set;

public class WebCacheManager {

    /**
     * Each call asks the provider again, so the result is whatever instance the provider returns
     * at that moment.
     */
    public static WebCacheManager getInstance() {
        return WebViewFactory.getProvider().getCacheManager();
    }

    public void clearAll() {
    }

    public void removeEntryFor(String url) {
    }

    public void getCachedUrls(ValueCallback<Set<String>> cachedUrlsCallback) {
    }

    public void removeEntry(String param) {

    }

    public void removeEntry(String param, final ValueCallback<Boolean> callback) {

    }

    /**
     * Listener for per-url progress that reports whether loading was interrupted or completed.
     */
    public interface ProgressListener {
        void onProgress(String url, boolean interrupted, boolean completed);
    }
}
