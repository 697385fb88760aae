/*
 * Scores the OpenGL ES version from the device configuration, parsed from a string such as "3.2"
 * into a float.
 */
package com.taobao.monitor.adapter.device;

import android.app.Activity;
import android.app.ActivityManager;

import com.taobao.monitor.impl.common.Global;

public class ApmHardwareOpenGL implements ApmCalScore {

    /**
     * Stays 2.0, which scores 3, when there is no ActivityManager or the version string cannot be
     * parsed.
     */
    private float gleVersion = 2.0f;

    ApmHardwareOpenGL() {
        ActivityManager activityManager = (ActivityManager)
                Global.instance().context().getSystemService(Activity.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                String gleStrVersion = activityManager.getDeviceConfigurationInfo().getGlEsVersion();
                gleVersion = Float.valueOf(gleStrVersion);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public int getScore() {
        //GL规范得分
        int score;
        // Only versions above 4.0 score 10; exactly 4.0 scores 9, and "3.1" scores 7.
        if (gleVersion > 4.0d) {
            score = 10;
        } else if (gleVersion >= 4.0f) {
            score = 9;
        } else if (gleVersion >= 3.2f) {
            score = 8;
        } else if (gleVersion >= 3.1f) {
            score = 7;
        } else if (gleVersion >= 3.0f) {
            score = 6;
        } else if (gleVersion >= 2.0f) {
            score = 3;
        } else {
            score = 8;
        }
        return score;
    }
}
