/*
 * Collects a JSON description of the device and app once and wraps it as {"env": ...} for scripts.
 * When nothing has called init, it is built lazily from the engine's context. All methods lock on
 * the class, so init and the lazy reads do not interleave.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

/**
 * What the page scripts and expressions know of the device and app: platform, versions, screen;
 * "engine" holds what the engine adds (its id).
 */
public class Env {
    private static JSONObject envInfo;
    private static JSONObject globalData;

    public static synchronized void init(Context context) {
        JSONObject info = new JSONObject();
        info.put("platform", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        // A failed package lookup is swallowed, and "appVersion" is then left out of the object.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appVersion", pi.versionName);
        } catch (Exception ignored) {
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.put("screenWidth", dm.widthPixels);
        info.put("screenHeight", dm.heightPixels);
        info.put("density", dm.density);
        info.put("engine", new JSONObject());
        envInfo = info;
        JSONObject globals = new JSONObject();
        // globalData holds the same object as envInfo, so anything later put into the info is also
        // seen under "env".
        globals.put("env", info);
        globalData = globals;
    }

    public static synchronized JSONObject getEnvInfo() {
        // Without an engine context nothing is built, and null is returned until a context exists.
        if (envInfo == null && TNodeEngine.getContext() != null) {
            init(TNodeEngine.getContext());
        }
        return envInfo;
    }

    /**
     * The data every expression sees: {"env": envInfo}.
     */
    public static synchronized JSONObject getGlobalData() {
        getEnvInfo();
        return globalData;
    }
}
