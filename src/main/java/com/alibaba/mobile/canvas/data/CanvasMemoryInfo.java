/*
 * Takes snapshots of this process's memory usage from ActivityManager at four points in a canvas's
 * life: creation, after init, before destroy and after destroy. Each record method overwrites its
 * field with a fresh reading. The constructor fills every slot with an empty MemoryRecord, but a
 * reading can be null when no Context was given or the system returns no data, so readers must
 * handle null. toString prints each snapshot as JSON or "null".
 */
package com.alibaba.mobile.canvas.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

public class CanvasMemoryInfo {

    private ActivityManager activityManager;
    public MemoryRecord createMemoryInfo;
    public MemoryRecord afterInitMemoryInfo;
    public MemoryRecord beforeDestroyMemoryInfo;
    public MemoryRecord afterDestroyMemoryInfo;

    public CanvasMemoryInfo(Context context) {
        if (context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        createMemoryInfo = new MemoryRecord();
        afterInitMemoryInfo = new MemoryRecord();
        beforeDestroyMemoryInfo = new MemoryRecord();
        afterDestroyMemoryInfo = new MemoryRecord();
    }

    /**
     * Returns null when no ActivityManager exists or the query yields no entry for this pid.
     */
    public MemoryRecord getCurrentMemoryInfo() {
        if (activityManager == null) {
            return null;
        }

        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (memInfo == null || memInfo.length < 1 || memInfo[0] == null) {
            return null;
        }

        MemoryRecord record = new MemoryRecord();
        record.totalPss = memInfo[0].getTotalPss();
        record.dalvikPss = memInfo[0].dalvikPss;
        record.nativePss = memInfo[0].nativePss;
        record.otherPss = memInfo[0].otherPss;
        // Whatever part of total PSS the three named heaps do not cover; for example, total 100
        // with dalvik 30, native 40 and other 20 gives 10.
        record.swappedPss = record.totalPss - record.dalvikPss - record.nativePss - record.otherPss;
        record.totalPrivateDirty = memInfo[0].getTotalPrivateDirty();
        record.totalSharedDirty = memInfo[0].getTotalSharedDirty();

        // These getters need API 19 and getMemoryStats needs API 23, so older devices leave these
        // fields at their defaults.
        if (Build.VERSION.SDK_INT >= 19) {
            record.swappablePss = memInfo[0].getTotalSwappablePss();
            record.totalPrivateClean = memInfo[0].getTotalPrivateClean();
            record.totalSharedClean = memInfo[0].getTotalSharedClean();
        }

        if (Build.VERSION.SDK_INT >= 23) {
            record.summaryMem = memInfo[0].getMemoryStats();
        }

        return record;
    }


    public void recordCreate() {
        createMemoryInfo = getCurrentMemoryInfo();
    }

    public void recordInit() {
        afterInitMemoryInfo = getCurrentMemoryInfo();
    }


    public void recordBeforeDestroy() {
        beforeDestroyMemoryInfo = getCurrentMemoryInfo();
    }

    public void recordAfterDestroy() {
        afterDestroyMemoryInfo = getCurrentMemoryInfo();
    }

    @Override

    public String toString() {
        return String.format("MemoryRecord(#%s){create=%s,afterInit=%s,beforeDestroy=%s,afterDestroy=%s}",
                String.valueOf(hashCode()),
                (createMemoryInfo == null) ? "null" : createMemoryInfo.toJSONString(),
                (afterInitMemoryInfo == null) ? "null" : afterInitMemoryInfo.toJSONString(),
                (beforeDestroyMemoryInfo == null) ? "null" : beforeDestroyMemoryInfo.toJSONString(),
                (afterDestroyMemoryInfo == null) ? "null" : afterDestroyMemoryInfo.toJSONString()
        );
    }
}
