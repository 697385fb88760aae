/*
 * Debug-only tool that lets a user pick a login environment from a menu and then restarts the app
 * in it. showLoginEnvMenu builds the menu from the login_env string array. Selecting an item calls
 * restartApp with that index, which stores it, schedules a relaunch alarm, kills the app's other
 * processes and exits the current one.
 */
package com.daldafen.lite.module.account.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.account.R;
import com.daldafen.lite.module.account.appinfo.AppContext;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.qui.component.CoContextMenu;

import java.util.List;
import java.util.Random;

public class SwitchLoginEnvUtil {


    public static void showLoginEnvMenu(final Context context) {
        // In non-debug builds the method returns without showing anything.
        if (AppContext.isDebug()) {
            int currentEnv = AppContext.getEnvironment();
            String[] items = context.getResources().getStringArray(R.array.login_env);
            CoContextMenu.Builder builder = CoContextMenu.b();
            // currentEnv indexes the array directly, so the stored environment must be a valid
            // index into login_env.
            builder.a("当前环境: " + items[currentEnv]);
            builder.a(items);
            builder.a(new CoContextMenu.SelectMenuListener() {
                @Override
                public void onSelectMenu(int index) {
                    // The menu index is passed on unchanged as the new environment, so the item
                    // order in login_env must match the environment numbering read back above.
                    restartApp(context, index);
                }
            });
            Dialog dialog = builder.a(context);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    private static void restartApp(Context context, int index) {
        AppContext.updateEnvironment(index);
        ActivityManager activityManager = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List procList = activityManager.getRunningAppProcesses();
        ICoreBaseService coreBaseService = ServiceManager.getService(ICoreBaseService.class);
        Intent intent = coreBaseService.createIntent(context, "app_launcher", null);
        // nextInt(0xFFFE) gives a request code from 0 to 65533; with FLAG_CANCEL_CURRENT, any
        // existing pending intent with the same code is cancelled and replaced.
        PendingIntent restartIntent = PendingIntent.getActivity(context, new Random().nextInt(0xFFFE), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 500 ms from now in wall-clock time, and it has to be set before
        // System.exit below, because after exit nothing else starts the app.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        for (Object process : procList) {
            ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) process;
            // The process named exactly as the package is skipped, and any other process whose
            // name contains the package name is killed.
            if (appProcess.processName.equals(AppContext.getApplication().getPackageName())) {
                continue;
            }

            if (appProcess.processName.contains(AppContext.getApplication().getPackageName())) {
                killProcess(appProcess.pid);
            }
        }
        // Exit ends the calling process as well, leaving the alarm to start the launcher intent.
        System.exit(0);
    }

    public static void killProcess(int pid) {
        try {
            // Any Throwable is logged and swallowed, so one failed kill does not stop the loop in
            // restartApp.
            Process.killProcess(pid);
        } catch (Throwable throwable) {
            LogUtil.logError("SwitchEnvUtil", "Can not kill process !", throwable);
        }
    }
}
