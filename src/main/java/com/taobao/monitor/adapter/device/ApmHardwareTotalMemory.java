/*
 * Scores total RAM from 1 to 10, reading it once when the object is built.
 */
package com.taobao.monitor.adapter.device;

import android.app.Activity;
import android.app.ActivityManager;

import com.taobao.monitor.impl.common.Global;

/**
 * Scores the device's total RAM from 1 (under 1 GB) to 10 (8 GB or more).
 */
public class ApmHardwareTotalMemory implements ApmCalScore {

    private long totalMemory;

    /**
     * Global's context must already be set, because a null context throws a NullPointerException
     * here; OtherAppApmInitiator.init sets it.
     */
    ApmHardwareTotalMemory() {
        ActivityManager activityManager = (ActivityManager)
                Global.instance().context().getSystemService(Activity.ACTIVITY_SERVICE);
        // Without an ActivityManager, totalMemory stays 0 and the score is 1.
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem;
        }
    }

    @Override
    public int getScore() {
        long gb = 1024L * 1024L * 1024L;
        // Thresholds are in binary gigabytes; for example 5.5 GiB passes 4 but not 6, and so
        // scores 8.
        if (totalMemory >= 8 * gb) {
            return 10;
        } else if (totalMemory >= 6 * gb) {
            return 9;
        } else if (totalMemory >= 4 * gb) {
            return 8;
        } else if (totalMemory >= 3 * gb) {
            return 6;
        } else if (totalMemory >= 2 * gb) {
            return 4;
        } else if (totalMemory >= gb) {
            return 2;
        }
        return 1;
    }
}
