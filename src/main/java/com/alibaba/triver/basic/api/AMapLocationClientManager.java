/*
 * Holds one process-wide AMapLocationClient behind a lazily created singleton. getClient creates
 * the client on the first call that passes a non-null context and returns that same client
 * afterward. stopLocation only halts updates, while destroy also releases the client and clears
 * the field, so the next getClient builds a new one.
 */
package com.alibaba.triver.basic.api;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

public class AMapLocationClientManager {
    private AMapLocationClient client;
    /**
     * volatile makes the double-checked locking publish a fully constructed instance.
     */
    private volatile static AMapLocationClientManager instance;

    private AMapLocationClientManager() {
    }

    public static AMapLocationClientManager getInstance() {
        if (instance == null) {
            synchronized (AMapLocationClientManager.class) {
                if (instance == null) {
                    instance = new AMapLocationClientManager();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    /**
     * Returns null when context is null and no client exists yet; once a client exists, any
     * context passed later is ignored.
     */
    public AMapLocationClient getClient(Context context) {
        if (context != null && client == null) {
            client = new AMapLocationClient(context);
        }
        return client;
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }
}
