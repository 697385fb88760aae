/*
 * Declares the contract for a camera preview component. It covers attaching to a FrameLayout
 * container, opening, closing and previewing the camera, and registering PreviewFrameCallback
 * listeners. It also covers zoom, torch, taking pictures, front/back switching and the onResume,
 * onPause and destroy lifecycle hooks.
 */
package com.taobao.taobao.scan.camera;

import android.hardware.Camera;
import android.widget.FrameLayout;

import com.taobao.android.camera.CameraThread;

public interface ICameraPreview {

    void setRenderContainer(FrameLayout rootView);
    
    void openCamera();
    
    void openCamera(boolean mIsFacing);

    void closeCamera();

    void startPreview();
    
    Camera getCamera();

    void stopPreview();

    /**
     * Takes a SettingRunnable, whose makeSetting receives the Camera; postRunnable near the end
     * takes a plain Runnable with no camera argument.
     */
    void postSettingRunnable(SettingRunnable runnable);

    void setZoom(float value);

    void addPreviewCallback(PreviewFrameCallback callback);

    void removePreviewCallback(PreviewFrameCallback callback);

    void removeAllPreviewCallback();


    void takePicture(CameraThread.PictureCallback callback);

    /**
     * 相机手电
     *
     * @param openTorch
     */
    void setTorch(boolean openTorch);

    boolean isTorchOn();

    void setCameraCallback(CameraThread.CameraCallback callback);

    /**
     * 切换前/后摄像头
     */
    void toggleCamera();


    void destroy();

    void onResume();

    void onPause();

    boolean isFrontCam();


    void postRunnable(Runnable runnable);

}
