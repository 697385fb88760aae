/*
 * Binder subclass that keeps the Context passed at construction.
 */
package com.taobao.taopai.workspace.impl;

import android.content.Context;
import android.os.Binder;

public class AssetManagerService extends Binder {

    private final Context context;

    public AssetManagerService(Context context) {
        this.context = context;
    }

}
