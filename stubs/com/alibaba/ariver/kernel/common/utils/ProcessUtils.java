// Stand-in for the Ariver process helper: this process's id and name (from the running-process list), and whether it is the app's main process (named as the package) or a mini-app sub process.
package com.alibaba.ariver.kernel.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class ProcessUtils {

    public static Context getContext() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        return environment != null ? environment.getApplicationContext() : null;
    }

    public static int getPid() {
        return Process.myPid();
    }

    public static String getProcessName() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == getPid()) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static boolean isMainProcess() {
        Context context = getContext();
        String name = getProcessName();
        return context == null || name == null || name.equals(context.getPackageName());
    }

    public static boolean isInSubProcess() {
        return !isMainProcess();
    }
}
