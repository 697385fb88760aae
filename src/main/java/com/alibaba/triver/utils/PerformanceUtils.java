/*
 * Reads memory and process figures for the device and its processes. It gives a process's total
 * PSS in MB through ActivityManager, the device's total memory from /proc/meminfo rounded up to
 * whole GB and expressed in MB, and a pid looked up by process name. Each method logs any
 * exception it catches and returns 0 instead.
 */
package com.alibaba.triver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class PerformanceUtils {

    private static final String TAG = "PerformanceUtils";

    public static float getCurrentProcessData(Context context) {
        int pID = android.os.Process.myPid();
        return getMemoryData(pID, context);
    }

    public static long getDeviceTotalMemory() {
        int deviceMemory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            String infoLine = localBufferedReader.readLine();
            String[] infoArray = infoLine.split("\\s+");
            // The first line of /proc/meminfo is the total in kB, and dividing twice by 1024 gives
            // GB. Rounding up and multiplying by 1024 then gives MB. Example: 5800000 kB is about
            // 5.53, which rounds up to 6 and returns 6144.
            double v = Double.valueOf(infoArray[1]) / 1024.0 / 1024.0;
            deviceMemory = ((int) Math.ceil(v)) * 1024;
            localBufferedReader.close();
        } catch (Exception e) {
            TaoLog.e(TAG, "getDeviceTotalMemory fail: " + e.toString());
        }

        return deviceMemory;
    }

    public static float getMemoryData(int pID, Context context) {
        float memoryData = 0;
        final int pid[] = new int[1];
        // A pid of 0 returns 0 at once, without querying ActivityManager.
        if (pID == 0) {
            return 0;
        }

        try {
            pid[0] = pID;
            Debug.MemoryInfo mi[] = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(pid);
            if (mi.length > 0) {
                // getTotalPss is in kB, so dividing by 1024 gives MB; for example, 204800 becomes
                // 200.0. A negative sum leaves the result at 0.
                int sum = mi[0].getTotalPss(); //  Pss = Total Pss = Dalvik Pss + Native Pss + Other Pss
                if (sum >= 0) {
                    memoryData = sum / 1024.0f;
                }
            }
        } catch (Exception ex) {
            TaoLog.e(TAG, "getMemoryData fail: " + ex.toString());
        }

        return memoryData;
    }

    /**
     * Returns the pid of the first running process whose name matches exactly. It returns 0 when
     * no process matches, when the list is null, or when an exception is thrown.
     */
    public static int getProcessPid(String processName, Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null) {
                return 0;
            }

            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (!TextUtils.isEmpty(info.processName) && info.processName.equals(processName)) {
                    return info.pid;
                }
            }
        } catch (Exception e){
            RVLogger.e(TAG, "IsInMultiProcess exception:", e);
        }

        return 0;
    }
}
