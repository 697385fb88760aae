// Stand-in for the liveness SDK's HAL1 camera check: a camera facing the way the params ask for.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;

public class LegacyCameraChecker extends CameraChecker {

    public LegacyCameraChecker(Context context) {
        super(context);
    }

    @Override
    protected boolean hasCamera() {
        int facing = CameraHelper.isBackCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
