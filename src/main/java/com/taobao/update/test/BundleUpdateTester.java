/*
 * Shows a debug-only notification whose tap opens the activity for the update test action in this
 * app's package; enableLocalTest is static and needs no instance.
 */
package com.taobao.update.test;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.taobao.update.utils.UpdateUtils;
import com.taobao.update.framework.UpdateLifeCycle;

/**
 * Bundle Update LifeCycle, shows an update test notification in debug builds.
 */
public class BundleUpdateTester extends UpdateLifeCycle {

    public static void enableLocalTest() {
        if (UpdateUtils.isDebug(RuntimeVariables.androidApplication)) {
            Intent intent = new Intent("com.taobao.intent.action.UPDATE_TEST");
            // Limiting the intent to this package keeps any other app from handling the action.
            intent.setPackage(RuntimeVariables.androidApplication.getPackageName());
            PendingIntent contentIntent = PendingIntent.getActivity(RuntimeVariables.androidApplication, 0, intent, 0);
            // The notification uses the app's own icon, and since auto-cancel is off it stays in
            // the shade when tapped.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(RuntimeVariables.androidApplication)
                            .setSmallIcon(RuntimeVariables.androidApplication.getApplicationInfo().icon)
                            .setContentTitle("提示")
                            .setAutoCancel(false)
                            .setContentText("动态部署配置")
                            .setContentIntent(contentIntent);
            NotificationManager mNotificationManager = (NotificationManager) RuntimeVariables.androidApplication.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means each call replaces the earlier notification instead of adding
            // another.
            mNotificationManager.notify(1102, builder.build());
        }
    }
}
