/*
 * Samples the app's total PSS memory, the battery percentage and the process CPU usage.
 * captureAsync posts a DelayedCapture with a 150 ms delay. That starts a CaptureTask, which calls
 * capture on a worker thread. capture blocks for about 200 ms while measuring CPU and then hands a
 * PerformanceInfo to the listener on that same thread.
 */
package com.taobao.taopai.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;

import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.logging.Log;

import java.lang.reflect.Method;

public class PerformanceCapturer {
    /**
     * A Handler made without a Looper binds to the constructing thread's Looper, so the capturer
     * must be created on a thread that has one.
     */
    private Handler handler = new Handler();

    private Context context;

    private BatteryManager batteryManager;

    public PerformanceCapturer(DefaultSessionClient sessionClient) {
        this.context = sessionClient.getContext().getApplicationContext();
        this.batteryManager = (BatteryManager) sessionClient.getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * Runs on the calling thread and blocks for the CPU sample. memoryIncrement and
     * batteryCapacity are left at their defaults. Below API 21 the battery is reported as 0.
     */
    final void capture(OnPerformanceListener listener) {
        int pid = Process.myPid();
        long[] memInfo = readMemoryInfo(context, pid);
        int batteryRemain;
        if (Build.VERSION.SDK_INT >= 21) {
            batteryRemain = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            batteryRemain = 0;
        }

        // Total PSS is in kilobytes and is divided by 1024 to get megabytes, e.g. 153600 gives
        // 150.0.
        PerformanceInfo info = new PerformanceInfo();
        // PSS 总内存开销
        info.memory = memInfo[2] * 1.0f / 1024;
        // 电量
        info.batteryRemain = batteryRemain;

        float cpuUsage = measureCpuUsage();
        info.cpuUsage = cpuUsage;
        if (null != listener) {
            listener.onComplete(info);
        }
    }

    public void captureAsync(OnPerformanceListener listener) {
        // Only schedules the capture. The listener runs later, off the handler thread.
        handler.postDelayed(new DelayedCapture(this, listener), 150);
    }

    /**
     * Reads both counters, sleeps 200 ms and reads them again. Usage is 100 times the process
     * delta divided by the total delta, in long division: deltas of 60 and 800 give 7, not 7.5. A
     * zero total delta or an exception leaves 0.
     */
    private float measureCpuUsage() {
        float cpuUsage = 0;
        try {
            long totalFirst = readTotalCpuTime();
            long appFirst = readProcessCpuTime();
            Thread.sleep(200);
            long totalSecond = readTotalCpuTime();
            long appSecond = readProcessCpuTime();
            if (totalSecond - totalFirst != 0) {
                cpuUsage = (100L * (appSecond - appFirst)) / (totalSecond - totalFirst) + 0;
            }
        } catch (Exception e) {
            Log.error("Tracking", "", e);
        }
        return cpuUsage;
    }

    /**
     * Calls the hidden Process.readProcFile by reflection on /proc/stat with the cpuStatFields
     * formats and sums the seven parsed values. It returns 0 if the call reports false or throws.
     */
    private long readTotalCpuTime() {
        try {
            long[] cpuInfo = new long[7];
            Method method = Process.class.getMethod("readProcFile", String.class, int[].class, String[].class,
                long[].class, float[].class);
            method.setAccessible(true);
            if ((boolean) method.invoke(null, "/proc/stat", cpuStatFields, null, cpuInfo, null)) {
                return cpuInfo[0] + cpuInfo[1] + cpuInfo[2] + cpuInfo[3] + cpuInfo[4] + cpuInfo[5] + cpuInfo[6];
            }
        } catch (Exception e) {
            Log.error("Tracking", "", e);
        }
        return 0;
    }

    /**
     * Same reflective read on this process's stat file with processStatFields. The result is the
     * sum of parsed values 2 and 3, or 0 on failure.
     */
    public long readProcessCpuTime() {
        try {
            long[] appCpuInfo = new long[4];
            String statFile = "/proc/" + Process.myPid() + "/stat";
            Method method = Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            method.setAccessible(true);
            if ((boolean) method.invoke(null, statFile, processStatFields, null, appCpuInfo, null)) {
                return appCpuInfo[2] + appCpuInfo[3];
            }
        } catch (Exception e) {
            Log.error("Tracking", "", e);
        }
        return 0;
    }

    /**
     * Returns the dalvik, native and total PSS in that order. A negative pid or any failure leaves
     * zeros in the array.
     */
    public long[] readMemoryInfo(Context context, int pid) {
        long[] memResult = new long[3];
        try {
            if (pid >= 0) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                Debug.MemoryInfo memoryInfo = memInfo[0];

                memResult[0] = memoryInfo.dalvikPss;
                memResult[1] = memoryInfo.nativePss;
                memResult[2] = memoryInfo.getTotalPss();
            } else {
                memResult[0] = 0;
                memResult[1] = 0;
                memResult[2] = 0;
            }
        } catch (Throwable e) {
            Log.error("Tracking", "", e);
        }
        return memResult;
    }

    // field format flags passed to Process.readProcFile for /proc/<pid>/stat
    private static final int[] processStatFields = new int[]{
        32, 544, 32, 32, 32, 32, 32, 32, 32, 8224, 32, 8224, 32, 8224, 8224
    };

    // field format flags passed to Process.readProcFile for /proc/stat
    private static final int[] cpuStatFields = new int[]{
        288, 8224, 8224, 8224, 8224, 8224, 8224, 8224
    };

    /**
     * Plain result holder. capture fills memory, batteryRemain and cpuUsage.
     */
    public static class PerformanceInfo {
        public float memory;

        public float memoryIncrement;

        public int batteryRemain;

        public double batteryCapacity;

        public float cpuUsage;

        @Override
        public String toString() {
            return "PerformanceInfo{" +
                "memory=" + memory +
                ", memoryIncrement=" + memoryIncrement +
                ", batteryRemain=" + batteryRemain +
                ", batteryCapacity=" + batteryCapacity +
                ", cpuUsage=" + cpuUsage +
                '}';
        }
    }

    /**
     * Called at most once per capture, on the CaptureTask's worker thread.
     */
    public interface OnPerformanceListener {
        void onComplete(PerformanceInfo info);
    }
}
