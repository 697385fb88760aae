/*
 * Abstracts a camera for capture. It is started and stopped and reports configure, open,
 * preview-start, stop and error events through Callback. Preview frames and captured pictures go
 * to receivers that can be added and removed. Controls cover facing, flashlight, zoom, autofocus
 * around a point with a radius, recording hint and permission state. Query methods expose the
 * preview buffer's size and orientation, the display size, rotation and matrix, mirroring, and the
 * active stream configuration and characteristics.
 */
package com.taobao.tixel.api.android.camera;

import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

public interface CameraClient {
    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CameraClient instance);
    }

    interface Callback {
        void onConfigure(CameraClient instance);
        void onOpen(CameraClient instance);
        void onPreviewStart(CameraClient instance);
        void onStop(CameraClient instance);
        /**
         * Errors carry an integer code together with a non-null exception.
         */
        void onError(CameraClient instance, int what, @NonNull Exception e);
    }

    void start();
    void stop();

    void addCameraPreviewReceiver(PreviewReceiver previewReceiver);

    void removeCameraPreviewReceiver(PreviewReceiver previewReceiver);

    boolean isAutoFocusActive();

    void addOutputTarget(SurfaceHolder surface);

    void setPermissionGranted(boolean status);

    void setVideoStrategy(@NonNull VideoStrategy videoStrategy);

    void setRecordingHint(boolean mode);

    int getFacing();
    void setFacing(int newFacing);

    boolean getFlashlight();
    void setFlashlight(boolean status);

    void takePicture();

    /**
     * The callback receives whether focusing succeeded, together with this client.
     */
    void autoFocus(float pointX, float pointY, final float radius, final AutoFocusCallback callback);

    void addPictureReceiver(PictureReceiver receiver);

    void removePictureReceiver(PictureReceiver receiver);

    void zoom(boolean upOrDown);

    int getPreviewBufferWidth();
    int getPreviewBufferHeight();
    int getPreviewBufferOrientation();

    float[] getPreviewDisplayMatrix();

    int getPreviewDisplayWidth();
    int getPreviewDisplayHeight();
    int getPreviewDisplayRotation();

    boolean isPreviewDataMirrored();

    void setDisplayRotation(int value);

    boolean hasFlashlight();
    boolean hasFrontFacingCamera();

    void setPictureCaptureObserver(com.taobao.tixel.api.media.ImageCaptureObserver observer);

    com.taobao.tixel.android.camera.StreamConfiguration getActiveStreamConfiguration();

    com.taobao.tixel.android.camera.CameraCharacteristicSet getActiveCameraCharacteristicSet();

    CaptureParameterSet getCaptureParameterSetAdapter();
}
