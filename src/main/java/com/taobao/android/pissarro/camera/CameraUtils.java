/*
 * Static camera helpers: one reads screen metrics from the window manager, the other maps gravity
 * sensor components to a coarse rotation in degrees.
 */
package com.taobao.android.pissarro.camera;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CameraUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * The axis with the larger magnitude decides, with ties going to y. For example, x=9, y=2
     * gives 270, x=-5, y=1 gives 90, and x=1, y=-8 gives 180. Readings inside the thresholds give
     * 0.
     */
    public static int getRotationFromGravity(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4)
                return 270;
            if (x < -4)
                return 90;
            return 0;
        } else {
            if (y > 7) {
                return 0;
            } else if (y < -7) {
                return 180;
            } else
                return 0;
        }
    }
}
