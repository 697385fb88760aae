/*
 * Opens a mini-app from its uri. openApp first starts the container (only once), then copies the
 * caller's params and adds the original url and the page query. It registers the app through
 * RVMain to get a start record, asks AppManager which screen class should show it, and falls back
 * to TriverMainActivity when none is given. isProcessAlive is a separate lookup over the running
 * processes.
 */
package com.alibaba.triver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.daldafen.TxpManifest;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.container.TriverMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the Triver mini-app container. The first open starts the mini-app host with the kits'
 * manifests and the app's own; each app gets a start record, and AppManager picks the screen (a
 * sub-process slot, or the main-process screen) that shows it.
 */
public class Triver {

    /**
     * Read and set only inside the synchronized init, so the manifests are registered at most
     * once.
     */
    private static boolean sInitialized;

    public static synchronized void init(Context context) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        List<RVManifest> manifests = new ArrayList<>();
        manifests.add(new TxpManifest());
        RVInitializer.init(context, manifests);
    }

    public static void openApp(Context context, Uri uri, Bundle startParams) {
        if (context == null || uri == null) {
            return;
        }
        init(context);
        // Copies the caller's bundle so the keys added below never change it.
        Bundle params = startParams != null ? new Bundle(startParams) : new Bundle();
        params.putString("ori_url", uri.toString());
        String page = uri.getQueryParameter("page");
        if (!TextUtils.isEmpty(page)) {
            params.putString("page", page);
        }
        Bundle sceneParams = new Bundle();
        // The app id comes from the _ariver_appid query. The record's start token is what
        // TriverActivity later uses to find the running app.
        RVAppRecord record = RVMain.prepareApp(uri.getQueryParameter("_ariver_appid"), params, sceneParams);
        AppManager.ActivityInfo target = AppManager.getInstance().preLaunchActivity(context, record);
        Intent intent = new Intent(context, target != null ? target.activityClazz : TriverMainActivity.class);
        // Android requires a new task when an activity is started from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The params are put in before startToken, so a startToken key in the caller's params is
        // overwritten.
        intent.putExtras(params);
        intent.putExtra("startToken", record.getStartToken());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /** Whether a process of this app with the given name is running. */
    public static boolean isProcessAlive(Context context, String processName) {
        if (context == null || processName == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
