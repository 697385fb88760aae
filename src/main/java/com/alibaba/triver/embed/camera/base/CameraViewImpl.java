/*
 * Abstract base for a camera backend: subclasses open and configure the device, run the preview
 * and capture stills, and report opening and closing through OpenCallback. The base holds the
 * preview surface, the optional frame or texture listeners and a requested preview size for
 * subclasses to use.
 */
package com.alibaba.triver.embed.camera.base;

import android.hardware.Camera;
import android.view.View;

import java.util.Set;

import javax.microedition.khronos.egl.EGLContext;

/**
 * This class defines an interface called {@link CameraViewImpl}. This provides the following
 * features - configuring camera, choosing camera resolutions and triggering image capture.
 */
public abstract class CameraViewImpl {

    protected final OpenCallback mCallback;

    protected final PreviewImpl mPreview;
    /**
     * Volatile, so a listener set or cleared on one thread is visible to other threads that read
     * the field, without locking.
     */
    protected volatile PreviewCallback mPreviewCallback;
    protected volatile PreviewTextureCallback mPreviewTextureCallback;
    /**
     * Null means no size has been requested; restoreTargetSizeToDefault returns to that state.
     */
    protected Size mTargetPreviewSize = null;

    public CameraViewImpl(OpenCallback callback, PreviewImpl preview) {
        mCallback = callback;
        mPreview = preview;
    }

    /**
     * The visible view comes from the preview implementation, not from the camera.
     */
    public View getView() {
        return mPreview.getView();
    }

    public void restoreTargetSizeToDefault() {
        mTargetPreviewSize = null;
    }

    public void setOnFrameCallback(PreviewCallback callback) {
        this.mPreviewCallback = callback;
    }

    public void setOnPreviewTextureCallback(PreviewTextureCallback callback) {
        this.mPreviewTextureCallback = callback;
    }

    public void setTargetPreviewSize(Size size) {
        mTargetPreviewSize = size;
    }

    public abstract boolean start();

    public abstract void stop();

    public abstract boolean isCameraOpened();

    public abstract boolean isCameraParamInit();

    public abstract void setFacing(int facing);

    public abstract int getFacing();

    public abstract Set<AspectRatio> getSupportedAspectRatios();

    public abstract Camera getRealCamera();

    public abstract boolean setAspectRatio(AspectRatio ratio);

    public abstract AspectRatio getAspectRatio();

    public abstract void setAutoFocus(boolean autoFocus);

    public abstract boolean getAutoFocus();

    public abstract void setFlash(int flash);

    public abstract int getFlash();

    public abstract void takePicture(TakePictureCallback callback);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void setDisplayOrientation(int displayOrientation);

    public abstract void updateCameraParam(Camera.Parameters cameraParams);

    public interface OpenCallback {
        void onCameraOpened();

        void onCameraClosed();
    }

    public interface PreviewCallback {
        /**
         * Raw frame bytes with their pixel format, dimensions and rotation, and the facing of the
         * camera that produced them.
         */
        void onPreviewFrame(byte[] mData, int format, int width, int height, int dataRotation, int cameraFacing,
                            boolean isFrameFront);
    }

    public interface PreviewTextureCallback {
        /**
         * A frame on the GPU side: a texture id with the EGL context it belongs to, its size and a
         * float matrix.
         */
        void onPreviewFrame(int texture, EGLContext context, int width, int height, float[] mat);
    }

    public interface TakePictureCallback {
        void onPictureError(int error, String msg);

        void onPictureTaken(byte[] data);
    }
}
