/*
 * Passes each preview frame to the caller's FrameCallback together with the camera's sensor
 * orientation and the preview size, reading that size once and caching it on the adapter.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

/**
 * Passes each preview frame with its size and orientation to the frame callback.
 */
public class PreviewFrameCallback implements Camera.PreviewCallback {

    public final CameraAdapter adapter;
    public final CameraController.FrameCallback callback;
    public final int orientation;

    public PreviewFrameCallback(CameraAdapter cameraAdapter, CameraController.FrameCallback frameCallback, int cameraOrientation) {
        adapter = cameraAdapter;
        callback = frameCallback;
        orientation = cameraOrientation;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Any exception, whether from the parameters read or from the caller's onFrame, drops only
        // that frame.
        try {
            // The size comes from the camera parameters on the first frame; later frames reuse the
            // cached value and skip that call.
            if (CameraAdapter.getFrameSize(adapter) == null) {
                CameraAdapter.setFrameSize(adapter, camera.getParameters().getPreviewSize());
            }
            callback.onFrame(data, orientation, CameraAdapter.getFrameSize(adapter).width, CameraAdapter.getFrameSize(adapter).height);
        } catch (Exception e) {
            // a failed frame is skipped
        }
    }
}
