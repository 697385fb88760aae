// Stand-in for the liveness SDK's camera2 check: a camera facing the way the params ask for.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Uses the camera2 API to look for a camera facing the way the shared back-camera flag asks.
 */
public class Camera2Checker extends CameraChecker {

    public Camera2Checker(Context context) {
        super(context);
    }

    @Override
    protected boolean hasCamera() {
        // The flag defaults to front and is set from the params when the screen logic is built.
        int facing = CameraHelper.isBackCamera() ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // A camera that does not report its facing is skipped.
                if (lens != null && lens == facing) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
