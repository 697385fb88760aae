/*
 * Scores the display by averaging a pixel-density bucket and a total-pixel-count bucket, each from
 * 1 to 10, both read once from the application context's display metrics.
 */
package com.taobao.monitor.adapter.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taobao.monitor.impl.common.Global;

public class ApmHardwareScreen implements ApmCalScore {

    private int widthPixels;
    private int heightPixels;
    private float density;

    /**
     * Any failure leaves all three fields at 0, and getScore then returns a fixed 5.
     */
    ApmHardwareScreen() {
        Context context = Global.instance().context();
        try {
            Resources resource = context.getResources();
            DisplayMetrics displayMetrics = resource.getDisplayMetrics();
            if (displayMetrics != null) {
                density = displayMetrics.density;
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }
        } catch (Throwable th) {

        }
    }

    @Override
    public int getScore() {
        if (widthPixels != 0 && heightPixels != 0) {
            float densityPart;
            if (density <= 1.4f) {
                densityPart = 1;
            } else if (density <= 1.5f) {
                densityPart = 2;
            } else if (density <= 2.0f) {
                densityPart = 4;
            } else if (density <= 2.5f) {
                densityPart = 6;
            } else if (density <= 3.0f) {
                densityPart = 8;
            } else if (density <= 3.5f) {
                densityPart = 9;
            } else {
                densityPart = 10;
            }

            float resolutionPart;
            // Buckets use pixel area, not orientation: 1080x2340 (2527200) is above 1920x1080 and
            // scores 8, exactly 1920x1080 scores 7, and exactly 1280x720 scores 4.
            int displaySize = widthPixels * heightPixels;
            if (displaySize >= 3840 * 2304) {
                resolutionPart = 10;
            } else if (displaySize >= 2560 * 1440) {
                resolutionPart = 9;
            } else if (displaySize > 1920 * 1080) {
                resolutionPart = 8;
            } else if (displaySize == 1920 * 1080) {
                resolutionPart = 7;
            } else if (displaySize > 1280 * 720) {
                resolutionPart = 6;
            } else if (displaySize >= 1280 * 720) {
                resolutionPart = 4;
            } else if (displaySize >= 1024 * 768) {
                resolutionPart = 3;
            } else if (displaySize >= 1024 * 600) {
                resolutionPart = 2;
            } else {
                resolutionPart = 1;
            }
            // Math.round rounds a half upward: density 2.0 (4) with 1920x1080 (7) gives 5.5,
            // reported as 6, and density 1.5 (2) with 720x1280 (4) gives 3.
            return Math.round((densityPart + resolutionPart) / 2.0f);
        } else {
            return 5;
        }
    }
}
