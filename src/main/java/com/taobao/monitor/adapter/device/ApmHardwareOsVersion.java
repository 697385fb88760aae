/*
 * Maps Build.VERSION.SDK_INT to a score from 1 to 10 by descending thresholds: 26 and above score
 * 10, 23 scores 8, 21 or 22 score 7, and anything below 16 scores 1.
 */
package com.taobao.monitor.adapter.device;

import android.os.Build;

public class ApmHardwareOsVersion implements ApmCalScore {
    @Override
    public int getScore() {
        //OS版本得分
        int score = 0;
        int aosVersion = Build.VERSION.SDK_INT;
        if (aosVersion >= 26) {
            score = 10;
        } else if (aosVersion >= 24) {
            score = 9;
        } else if (aosVersion >= 23) {
            score = 8;
        } else if (aosVersion >= 21) {
            score = 7;
        } else if (aosVersion >= 19) {
            score = 5;
        } else if (aosVersion >= 18) {
            score = 4;
        } else if (aosVersion >= 17) {
            score = 3;
        } else if (aosVersion >= 16) {
            score = 2;
        } else {
            score = 1;
        }
        return score;
    }
}
