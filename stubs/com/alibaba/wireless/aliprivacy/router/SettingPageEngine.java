// Stand-in for the privacy-authorization SDK's settings page opener: the page the "openSettings" config names, else the system page of this app's details.
package com.alibaba.wireless.aliprivacy.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener;

/**
 * Opens the page where the user changes the app's authorizations: the page the "openSettings"
 * config names (a uri), else the system page of this app's details.
 */
public class SettingPageEngine {

    private static volatile Context appContext;
    private static volatile InitAdapter adapter;
    private static volatile String settingsUri;

    public static void init(Context context, InitAdapter initAdapter) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        adapter = initAdapter;
    }

    public static void updateConfig(String config) {
        settingsUri = config;
    }

    public static void openSettingPage(Context context, int requestCode, OnOpenSettingListener listener) {
        Context c = context != null ? context : appContext;
        boolean opened = false;
        if (c != null) {
            Intent intent;
            if (!TextUtils.isEmpty(settingsUri)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(settingsUri));
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", c.getPackageName(), null));
            }
            try {
                if (c instanceof Activity) {
                    ((Activity) c).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(intent);
                }
                opened = true;
            } catch (ActivityNotFoundException e) {
                ApLog.e("SettingPageEngine", "no settings page: " + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onOpenSettingResult(opened);
        }
    }
}
