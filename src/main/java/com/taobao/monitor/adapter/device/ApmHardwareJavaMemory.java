/*
 * Scores the app heap limits that ActivityManager reports in megabytes, averaging one score for
 * the normal memory class and one for the large memory class.
 */
package com.taobao.monitor.adapter.device;

import android.app.Activity;
import android.app.ActivityManager;

import com.taobao.monitor.impl.common.Global;

public class ApmHardwareJavaMemory implements ApmCalScore {

    private int largeMemoryClass;
    private int memoryClass;

    /**
     * Without an ActivityManager both classes stay 0, which score 4 and 1 and average to 2.
     */
    ApmHardwareJavaMemory() {
        ActivityManager activityManager = (ActivityManager)
                Global.instance().context().getSystemService(Activity.ACTIVITY_SERVICE);
        if (activityManager != null) {
            memoryClass = activityManager.getMemoryClass();
            largeMemoryClass = activityManager.getLargeMemoryClass();
        }
    }

    @Override
    public int getScore() {
        //dalvik堆内存MemoryClass score
        int memScoreA;
        if (memoryClass > 256) {
            memScoreA = 10;
        } else if (memoryClass >= 256) {
            memScoreA = 8;
        } else if (memoryClass >= 192) {
            memScoreA = 7;
        } else if (memoryClass >= 128) {
            memScoreA = 5;
        } else if (memoryClass >= 96) {
            memScoreA = 3;
        } else {
            memScoreA = 4;
        }

        //堆内存LargeMemoryClass score
        int memScoreB;
        if (largeMemoryClass >= 512) {
            memScoreB = 10;
        } else if (largeMemoryClass >= 384) {
            memScoreB = 8;
        } else if (largeMemoryClass >= 256) {
            memScoreB = 8;
        } else if (largeMemoryClass >= 128) {
            memScoreB = 6;
        } else {
            memScoreB = 1;
        }
        // Integer division drops any half, so 256 and 512 score 8 and 10 for a result of 9, and
        // 192 and 384 score 7 and 8 for a result of 7.
        return (memScoreA + memScoreB) / 2;
    }
}
