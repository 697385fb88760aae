// Stand-in for the liveness SDK's camera helper: which camera, which API (HAL1 here), and the preview rotation.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Holds the process-wide front/back choice, which the checkers and the screen logic all read, and
 * computes the HAL1 display rotation.
 */
public class CameraHelper {

    /**
     * Static and shared. It is false, meaning front, until setBackCameraConfig is called.
     */
    private static boolean backCamera;

    public static void setBackCameraConfig(boolean useBackCamera) {
        backCamera = useBackCamera;
    }

    public static boolean isBackCamera() {
        return backCamera;
    }

    /** The liveness camera adapter here drives the HAL1 camera API only. */
    public static boolean isCamera2Supported() {
        return false;
    }

    public static int getCameraOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * Combines the sensor's mounting angle with the screen rotation. For a mirrored front camera
     * at 270° with no rotation, (360 − 270) % 360 = 90. For a back camera at 90° with a 90° screen
     * rotation, (90 − 90 + 360) % 360 = 0.
     */
    public static int getDisplayOrientation(Context context, boolean mirrored, int cameraId) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        int orientation = getCameraOrientation(context, cameraId);
        if (mirrored) {
            // The front camera's image is mirrored, so the sum is taken the other way round.
            return (360 - (orientation + degrees) % 360) % 360;
        }
        return (orientation - degrees + 360) % 360;
    }
}
