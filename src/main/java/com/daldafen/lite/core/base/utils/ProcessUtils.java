/*
 * Finds and caches the current process name by matching this process id against the
 * running-process list from ActivityManager.
 */
package com.daldafen.lite.core.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtils {
    private static String processName;
    public ProcessUtils() {

    }

    /**
     * 获取当前进程名字，获取后缓存
     */
    public static String getCurrentProcessName(Context context) {
        try {
            // Only a found name is cached, so a failed lookup returns null and is retried on the
            // next call; any exception, such as one from a null process list, also yields null.
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    return processName;
                }
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }
}
