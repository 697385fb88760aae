/*
 * Delivers a captured JPEG to the listener that CameraAdapter.takePicture stored. It then restarts
 * the preview, which the camera stops for a capture, and marks the adapter as previewing again.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

/**
 * Hands the taken picture to the listener and restarts the preview.
 */
public class PictureTakenCallback implements Camera.PictureCallback {

    public final CameraAdapter adapter;

    public PictureTakenCallback(CameraAdapter cameraAdapter) {
        adapter = cameraAdapter;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A null listener is skipped, but the preview is still restarted.
        if (CameraAdapter.getResultListener(adapter) != null) {
            CameraAdapter.getResultListener(adapter).onPictureTaken(data);
        }
        CameraAdapter.getCamera(adapter).stopPreview();
        CameraAdapter.getCamera(adapter).startPreview();
        CameraAdapter.setPreviewing(adapter, true);
    }
}
