/*
 * Keeps one process-wide router adapter, built from the intent of the first activity that asks for
 * it. Every getAdapter call rebinds that adapter to the calling activity through update.
 * destroyAdapter drops the adapter, so the next call builds a fresh one from that caller's intent.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;

public class TPControllerInstance {
    private static ITPControllerAdapter adapter;

    public static ITPControllerAdapter getAdapter(@NonNull Activity activity) {
        if(TPControllerInstance.adapter == null) {
            synchronized(TPControllerInstance.class) {
                TPControllerInstance.adapter = new TPControllerGraph(activity);
                TPControllerInstance.adapter.initParams(activity.getIntent());
            }
        }

        TPControllerInstance.adapter.update(activity);
        return TPControllerInstance.adapter;
    }

    public static void destroyAdapter() {
        if(TPControllerInstance.adapter != null) {
            TPControllerInstance.adapter.destroySelf();
            TPControllerInstance.adapter = null;
        }
    }

    public static boolean isAdapterDestroyed() {
        // True when no adapter exists or the existing one reports itself destroyed.
        return TPControllerInstance.adapter == null ? true : TPControllerInstance.adapter.isDestroyed();
    }
}
