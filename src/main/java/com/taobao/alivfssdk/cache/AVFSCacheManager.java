/*
 * Process-wide registry that lazily creates one AVFSCache per module name under the app cache
 * folder and returns the same instance on later calls. All three static accessors return the
 * single instance. The context comes from setContext, or, if that was never called, from the
 * current Application found by reflection.
 */
package com.taobao.alivfssdk.cache;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The module caches of the app, kept under its cache folder (avfs/MODULE).
 */
public class AVFSCacheManager {
    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();
    private final Map<String, AVFSCache> caches = new HashMap<>();
    private volatile Context context;

    public static AVFSCacheManager a() {
        return INSTANCE;
    }

    public static AVFSCacheManager d() {
        return INSTANCE;
    }

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Keeps the application context whenever one exists, so a passed activity is not retained
        // by this singleton.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context context() {
        if (context == null) {
            try {
                // Reflection fallback; any failure leaves the context null, and the next call
                // tries again.
                context = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    /** The cache of the module; null while the app has no context yet. */
    public synchronized AVFSCache a(String module) {
        // A null module name gets no cache and is not recorded.
        if (module == null) {
            return null;
        }
        // Lookup and insertion run under the instance lock, so two threads asking for the same
        // module share one cache.
        AVFSCache cache = caches.get(module);
        if (cache == null) {
            Context c = context();
            if (c == null) {
                return null;
            }
            // Module "image" maps to cacheDir/avfs/image; nothing is created on disk at this
            // point.
            cache = new AVFSCache(new File(new File(c.getCacheDir(), "avfs"), module));
            caches.put(module, cache);
        }
        return cache;
    }

    public AVFSCache cacheForModule(String module) {
        return a(module);
    }
}
