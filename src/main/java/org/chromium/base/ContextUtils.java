/*
 * Keeps the application context given to initApplicationContext and works out the current process
 * name, caching it once found. Other helpers read the context from here and get null until it has
 * been set.
 */
package org.chromium.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

/**
 * Holds the application context for the engine and tells which process it runs in.
 */
public class ContextUtils {
    private static Context sApplicationContext;
    private static String sProcessName;

    private ContextUtils() {
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void initApplicationContext(Context appContext) {
        sApplicationContext = appContext;
    }

    public static SharedPreferences getAppSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sApplicationContext);
    }

    public static String getProcessName() {
        if (sProcessName != null) return sProcessName;
        String name = null;
        // API 28 gives the name directly; on older releases, or when that returns null, the
        // running processes are searched for this pid.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null && sApplicationContext != null) {
            ActivityManager am = (ActivityManager) sApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        // A null result is stored as null, so the lookup repeats on the next call.
        sProcessName = name;
        return name;
    }

    /** The main process carries the package name alone; ":name" processes are not main. */
    public static boolean isMainProcess() {
        String name = getProcessName();
        // A name that could not be found counts as the main process.
        return name == null || !name.contains(":");
    }
}
