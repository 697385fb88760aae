/*
 * Sends a share request to the package named in MomoSdkConfig. It adds the caller's package name,
 * app label, app key, SDK version and signature string to the caller's bundle, then starts an
 * intent with a fixed action. It returns whether an activity was found to handle the request.
 */
package com.talvetra.momo.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvetra.momo.sdk.MomoSdkConfig;

/**
 * 分享启动器
 */
public final class ShareLauncher {

    private static final String getAppName(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // If the own package cannot be found, the exception is printed and applicationInfo
            // stays null when it reaches getApplicationLabel.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public final static boolean share(Activity activity, String appKey, Bundle bundle) {

        // This points to the caller's own Bundle, so these keys are added to it directly, and a
        // null bundle throws here.
        Bundle data = bundle;
        data.putString("3trd_package_name", activity.getApplicationContext().getPackageName());
        data.putString("3trd_app_name", getAppName(activity));
        data.putString("3trd_app_key", appKey);

        data.putString("momo_sdk_version_name", "1.1.0");
        data.putInt("momo_sdk_version_code", 19);
        data.putString("3trd_keystore_signature", SignatureUtil.getAppSignature(activity));


        Intent intent = new Intent();
        intent.setAction("com.talvetra.momo.sdk.action.ACTION_SHARE");
        // The package restriction means only that app can receive the intent, so if it is not
        // installed the launch fails with ActivityNotFoundException and share returns false.
        intent.setPackage(MomoSdkConfig.MOMO_PACKAGE_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Used together with NEW_TASK, this starts the target in a fresh task and clears any
        // activities that task already held.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(data);

        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ane) {
            MLog.e(ane.getMessage());
            return false;
        }
    }
}
