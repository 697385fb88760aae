/*
 * Keeps static state for the offline-package code: the application context and a foreground flag
 * toggled by onClientActivated and onClientDeactivated.
 */
package com.taobao.zcache;

import android.content.Context;

/**
 * 离线包入口：应用Context和客户端前后台状态
 */
public class ZCache {

    private static Context context;

    /**
     * Starts true, so the client counts as in the foreground until told otherwise.
     */
    private static volatile boolean clientActivated = true;

    public static void setContext(Context context) {
        ZCache.context = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** 客户端回到前台 */
    public static void onClientActivated() {
        clientActivated = true;
    }

    /** 客户端进入后台 */
    public static void onClientDeactivated() {
        clientActivated = false;
    }

    public static boolean isClientActivated() {
        return clientActivated;
    }
}
