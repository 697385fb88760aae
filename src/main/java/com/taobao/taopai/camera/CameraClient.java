/*
 * Picks a camera backend once, at construction, and forwards the camera operations it overrides to
 * that backend. Camera1 is used when the API level is below 21, when any camera reports the legacy
 * hardware level or the level cannot be read, or when the caller forces it; otherwise Camera2 is
 * used. Both backends get the same callback and a handler that defaults to one on the main looper.
 * Apart from the backend, the only state kept here is a permission flag, which gates start and
 * nothing else.
 */
package com.taobao.taopai.camera;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;

import com.taobao.taopai.camera.v1.Camera1;
import com.taobao.taopai.camera.v2.Camera2;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.android.camera.PictureReceiver;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.android.camera.VideoStrategy;
import com.taobao.tixel.api.media.ImageCaptureObserver;

/**
 * Automatically select camera implementation according to runtime conditions.
 */
public final class CameraClient extends CameraImpl {
    /**
     * Set once in the constructor and never reassigned, so the backend cannot change at runtime,
     * and every forwarding method relies on it being non-null.
     */
    private CameraImpl delegate;

    /**
     * Starts as true, so start works without a prior setPermissionGranted call. Setting it to
     * false turns only start into a no-op; stop and the other calls still reach the backend.
     */
    private boolean permissionGranted = true;

    /**
     * Passing a null handler makes the main constructor fall back to a main-looper handler.
     */
    public CameraClient(Context context, Callback callback, boolean forceCamera1) {
        this(context, callback, null, forceCamera1);
    }

    /**
     * Returns true if any camera reports the LEGACY hardware level, or if the level cannot be read.
     */
    @RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
    private boolean hasLegacyHardwareLevel(Context context) {
        try {
            final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final String[] cameraIds = manager.getCameraIdList();

            for (final String id : cameraIds) {
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                // The level is unboxed from an Integer, so a null value throws here, lands in the
                // catch below and counts as legacy.
                final int HardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                Log.debug("CameraClient", "HardwareLevel = " + HardwareLevel);
                // A single legacy camera is enough to rule out Camera2 for the whole client, even
                // if the other cameras are fully capable.
                if (HardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return true;
                }
            }

            return false;
        } catch (final Throwable e) {
            Log.error("CameraClient", "unable to read hardware level", e);
            return true;
        }
    }

    private boolean supportsCamera2(Context context) {
        // The camera2 classes exist only from API 21, so the level query must not run below that.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }

        if (hasLegacyHardwareLevel(context)) {
            return false;
        }

        return true;
    }

    public CameraClient(Context context, Callback callback, Handler handler, boolean forceCamera1) {
        super(context, callback);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // supportsCamera2 is evaluated first, so the hardware query still runs and logs even when
        // forceCamera1 overrides its result.
        if (!supportsCamera2(context) || forceCamera1) {
            delegate = new Camera1(context, callback, handler);
        } else {
            delegate = new Camera2(context, callback, handler);
        }
        Log.debug("CameraClient", "Camera = " + delegate.toString());
    }

    @Override
    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    @Override
    public void start() {
        // Without permission the backend is never started. Granting permission later does not
        // start it either, so start must be called again.
        if (permissionGranted) {
            delegate.start();
        }
    }

    @Override
    public void stop() {
        // Not gated by the permission flag, so stopping a backend that never started is passed
        // through as well.
        delegate.stop();
    }

    @Override
    public void addCameraPreviewReceiver(PreviewReceiver previewReceiver) {
        delegate.addCameraPreviewReceiver(previewReceiver);
    }

    @Override
    public void removeCameraPreviewReceiver(PreviewReceiver previewReceiver) {
        delegate.removeCameraPreviewReceiver(previewReceiver);
    }

    @Override
    public void addPictureReceiver(PictureReceiver pictureReceiver) {
        delegate.addPictureReceiver(pictureReceiver);
    }

    @Override
    public void removePictureReceiver(PictureReceiver pictureReceiver) {
        delegate.removePictureReceiver(pictureReceiver);
    }

    @Override
    public void addOutputTarget(SurfaceHolder surfaceHolder) {
        delegate.addOutputTarget(surfaceHolder);
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return delegate.hasFrontFacingCamera();
    }

    @Override
    public void setFacing(int facing) {
        delegate.setFacing(facing);
    }

    @Override
    public int getFacing() {
        return delegate.getFacing();
    }

    @Override
    public void setDisplayRotation(int displayRotation) {
        delegate.setDisplayRotation(displayRotation);
    }

    @Override
    public void autoFocus(float x, float y, float radius, AutoFocusCallback callback) {
        delegate.autoFocus(x, y, radius, callback);
    }

    @Override
    public boolean isAutoFocusActive() {
        return delegate.isAutoFocusActive();
    }

    @Override
    public boolean hasFlashlight() {
        return delegate.hasFlashlight();
    }

    @Override
    public void setFlashlight(boolean enableFlashlight) {
        delegate.setFlashlight(enableFlashlight);
    }

    @Override
    public boolean getFlashlight() {
        return delegate.getFlashlight();
    }

    @Override
    public void setRecordingHint(boolean enable) {
        delegate.setRecordingHint(enable);
    }

    @Override
    public void zoom(boolean positive) {
        delegate.zoom(positive);
    }

    @Override
    public void setVideoStrategy(VideoStrategy strategy) {
        // This override bypasses the base setter, so the client's own inherited videoStrategy
        // field keeps its default, and the null check, if any, is the backend's.
        delegate.setVideoStrategy(strategy);
    }

    @Override
    public void takePicture() {
        delegate.takePicture();
    }

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        // The inherited pictureCaptureObserver field of the client stays null; only the backend
        // holds the observer.
        delegate.setPictureCaptureObserver(observer);
    }

    @Override
    public int getPreviewDisplayWidth() {
        return delegate.getPreviewDisplayWidth();
    }

    @Override
    public int getPreviewDisplayHeight() {
        return delegate.getPreviewDisplayHeight();
    }

    @Override
    public int getPreviewDisplayRotation() {
        return delegate.getPreviewDisplayRotation();
    }

    @Override
    public float[] getPreviewDisplayMatrix() {
        return delegate.getPreviewDisplayMatrix();
    }

    @Override
    public int getPreviewBufferWidth() {
        return delegate.getPreviewBufferWidth();
    }

    @Override
    public int getPreviewBufferHeight() {
        return delegate.getPreviewBufferHeight();
    }

    @Override
    public int getPreviewBufferOrientation() {
        return delegate.getPreviewBufferOrientation();
    }

    @Override
    public boolean isPreviewDataMirrored() {
        return delegate.isPreviewDataMirrored();
    }
}
