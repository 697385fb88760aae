package com.taobao.update.bundle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.update.framework.UpdateRuntime;

/**
 * Ends the app after installed bundles wait for a restart, when its alarm fires.
 */
public class BundleInstalledExitAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Cancels the pending exit, as when the user restarts the app himself.
     */
    public static void cancelAlarmService() {
        Context context = UpdateRuntime.getContext();
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, BundleInstalledExitAppReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
    }
}
