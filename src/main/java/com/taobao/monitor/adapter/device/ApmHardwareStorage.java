/*
 * Scores the size of the data partition from 2 to 10.
 */
package com.taobao.monitor.adapter.device;

import android.os.Environment;
import android.os.StatFs;

/**
 * Scores the size of the data partition from 2 (under 16 GB) to 10 (256 GB or more).
 */
public class ApmHardwareStorage implements ApmCalScore {

    @Override
    public int getScore() {
        long total = 0;
        // Any failure in reading the size leaves total at 0, which scores 2.
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            total = statFs.getTotalBytes();
        } catch (Throwable ignored) {
        }
        // Thresholds are in binary gigabytes; for example 100 GiB passes 64 but not 128, and so
        // scores 8.
        long gb = 1024L * 1024L * 1024L;
        if (total >= 256 * gb) {
            return 10;
        } else if (total >= 128 * gb) {
            return 9;
        } else if (total >= 64 * gb) {
            return 8;
        } else if (total >= 32 * gb) {
            return 6;
        } else if (total >= 16 * gb) {
            return 4;
        }
        return 2;
    }
}
