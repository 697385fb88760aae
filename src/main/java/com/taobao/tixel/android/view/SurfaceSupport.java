package com.taobao.tixel.android.view;

import android.view.Surface;

/**
 * Display rotation helpers: Display.getRotation() gives Surface.ROTATION_* constants.
 */
public class SurfaceSupport {

    /**
     * Surface.ROTATION_0/90/180/270 as degrees; any other value counts as 0.
     */
    public static int getRotationDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The display rotation the camera works with, in degrees.
     */
    public static int normalizeRotation(int rotation) {
        return getRotationDegrees(rotation);
    }
}
