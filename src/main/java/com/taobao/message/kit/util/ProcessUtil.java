/*
 * Finds the name of the current Android process. getCurProcessName first tries ActivityManager's
 * running-process list and falls back to /proc/<pid>/cmdline. getCurrentProcessName uses only the
 * running-process list. isMainProcess compares a name with the package name.
 */
package com.taobao.message.kit.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtil {

    private static  String currentProcessName;
    /**
     * Only a name found in the running-process list is cached. Later calls return it at once while
     * it is non-empty.
     */
    public static String getCurProcessName(Context context) {
        String procName=currentProcessName;
        if(!TextUtils.isEmpty(procName)){
            return procName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Names read through the /proc fallback are returned but not cached, so they are read
        // again on each call.
        if (null == manager) {
            return getProcessNameFromProc();
        }
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();

        if(infos==null||infos.isEmpty()){
            return getProcessNameFromProc();
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : infos) {
            if (procInfo.pid == pid) {
                currentProcessName=procInfo.processName;
                break;
            }
        }
        // If no entry has this pid, the cached field is returned unchanged, which on a first call
        // is still null.
        return currentProcessName;
    }

    private static String getProcessNameFromProc() {

        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline")));

            int c;
            StringBuilder processName = new StringBuilder();
            // read returns -1 at the end of the stream, and cmdline separates its arguments with
            // NUL bytes, so the > 0 test stops at the first NUL and keeps only the process name.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }

            return processName.toString();
        } catch (Throwable throwable) {

            throwable.printStackTrace();

        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }

        // Reached only when opening or reading the file throws; the error is printed and "" is
        // returned.
        return "";

    }

    public static boolean isMainProcess(Context context, String curProcessName) {
        if(context == null) return false;
        // The main process is the one whose name equals the package name; secondary processes
        // usually carry a ":suffix" and do not match.
        return context.getPackageName().equals(curProcessName);
    }


    /**
     * Queries the running-process list on every call, with no cache and no /proc fallback, and
     * returns "" when no entry matches.
     */
    public static String getCurrentProcessName(Context context){
        if(context == null) return "";

        int mPID = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.pid == mPID) {

                return process.processName;
            }
        }
        return "";
    }
}
