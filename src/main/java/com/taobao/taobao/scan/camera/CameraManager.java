/*
 * Every method of this camera manager throws UnsupportedOperationException as soon as it is
 * called. It exposes the signatures for getting the camera, zoom, camera callback, posting
 * runnables, torch and closing, but none of them can be used at runtime.
 */
package com.taobao.taobao.scan.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import com.taobao.android.camera.CameraThread;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CameraManager {


    public Camera getCamera() {
        throw new UnsupportedOperationException();
    }


    public void setZoom(float value) {
        throw new UnsupportedOperationException();
    }

    public void setCameraCallback(CameraThread.CameraCallback callback) {
        throw new UnsupportedOperationException();
    }

    public void postRunnable(Runnable runnable) {
        throw new UnsupportedOperationException();
    }

    public void setTorch(boolean openTorch) {
        throw new UnsupportedOperationException();
    }


    public void closeCamera() {
        throw new UnsupportedOperationException();
    }

}
