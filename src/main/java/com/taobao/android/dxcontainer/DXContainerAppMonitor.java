/*
 * Writes container errors to the Android error log under one tag, one line each with the biz type,
 * stage, code, the model's id (printed as null without a model) and the reason.
 */
package com.taobao.android.dxcontainer;

import android.util.Log;

/**
 * Reports container errors (to the log here).
 */
public class DXContainerAppMonitor {
    private static final String TAG = "DXContainer";

    public static void reportError(String bizType, DXContainerModel model, String stage, int code, String reason) {
        Log.e(TAG, bizType + " " + stage + "#" + code + " model=" + (model == null ? null : model.getId()) + ": " + reason);
    }

    public static void reportContainerError(DXContainerError error, DXContainerModel model) {
        Log.e(TAG, error + " model=" + (model == null ? null : model.getId()));
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
