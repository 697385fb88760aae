/*
 * Deprecated lazily created singleton holding an Android Context. init stores the context and also
 * hands it to ZCache, and getVersion always returns null.
 */
package com.taobao.zcache.global;

import android.content.Context;

import com.taobao.zcache.ZCache;

/**
 * Deprecated
 */
@Deprecated
public class ZCacheGlobal {

    private static ZCacheGlobal instance;

    private Context  context;

    public static ZCacheGlobal getInstance() {
        if (instance == null) {
            synchronized (ZCacheGlobal.class) {
                if (instance == null) {
                    instance = new ZCacheGlobal();
                }
            }
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    @Deprecated
    public void init(Context context) {
        this.context = context;
        // getContext returns null until init runs, and ZCache receives the same context that this
        // object stores.
        ZCache.setContext(context);
    }

    public String getVersion() {
        return null;
    }

}
