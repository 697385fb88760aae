/*
 * Keeps one process-wide application Context for the SDK behind a lazily created singleton whose
 * creation is synchronized.
 */
package com.taobao.android.alimedia;

import android.content.Context;

/**
 * 功能描述：获取整个 sdk 上下文
 */
public class AliMediaSdkHandle {

    private static AliMediaSdkHandle instance;

    private Context appContext;

    public synchronized static AliMediaSdkHandle getInstance() {
        if (instance == null) {
            instance = new AliMediaSdkHandle();
        }
        return instance;
    }

    /**
     * Keeps only the first non-null context, stored as its application context; null arguments and
     * all later calls are ignored.
     */
    public synchronized void setAppContext(Context context) {
        if (context == null || appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}
