package com.taobao.android.camera;

import android.hardware.Camera;

/**
 * Opens the front or back camera (the first one when there is none facing that way).
 */
public class OpenCameraDriver {

    public Camera openCamera(boolean front) {
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            return null;
        }
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                return Camera.open(id);
            }
        }
        return Camera.open(0);
    }
}
