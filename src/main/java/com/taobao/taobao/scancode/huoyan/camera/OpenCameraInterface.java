/*
 * Opens a camera facing the requested way, front or back, and can retry the open at a fixed
 * interval until a timeout passes. CameraManager sets the facing and clears the closed flag before
 * opening, and sets the flag again when it closes the camera. While closed is set, both openCamera
 * and the retry loop return null.
 */
package com.taobao.taobao.scancode.huoyan.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;
import android.taobao.util.TaoLog;

public class OpenCameraInterface {
    private static final String TAG = OpenCameraInterface.class.getName();
    private boolean useFrontCamera;
    private boolean closed = false;

    public boolean getUseFrontCamera() {
        return useFrontCamera;
    }

    public boolean getClosed() {
        return closed;
    }

    /**
     * This records whether the matched camera faces front; only openCamera writes it.
     */
    private boolean frontCameraInUse;

    @SuppressLint("NewApi")
    public Camera openCamera() {
        if (closed) {
            return null;
        }
        Camera camera = null;
        // If counting the cameras throws, the count stays 0, the scan finds nothing and camera #0
        // is opened.
        if (Build.VERSION.SDK_INT >= 9) {
            // Find the total number of cameras available
            int numberOfCameras = 0;
            try {
                numberOfCameras = Camera.getNumberOfCameras();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 寻找所需朝向的摄像头
            int index = 0;
            // Cameras are scanned in index order, and the first one with the wanted facing is
            // chosen.
            while (index < numberOfCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                if (getUseFrontCamera()) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        frontCameraInUse = true;
                        TaoLog.Logd(TAG, "isUseFrontCamera...." + frontCameraInUse);
                        break;
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        frontCameraInUse = false;
                        TaoLog.Logd(TAG, "isUseFrontCamera...." + frontCameraInUse);
                        break;
                    }
                }
                index++;
            }
            if (index < numberOfCameras) {
                TaoLog.Logi(TAG, "Opening camera #" + index);
                camera = Camera.open(index);
            } else {
                TaoLog.Logi(TAG, "No camera facing back; returning camera #0");
                camera = Camera.open(0);
            }
        }
        // The no-argument Camera.open() is the fallback on SDKs below 9 or when the indexed open
        // returned null.
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * 循环打开摄像头
     */
    public Camera openCameraWithRetry(int intervalInMs, int timeout) {
        long timeStart = System.currentTimeMillis();
        Camera camera = null;
        int count = 0;
        boolean firstTry = true;
        // The firstTry flag forces at least one attempt even with a zero timeout; after that the
        // loop runs while elapsed time is at most timeout.
        while (firstTry || System.currentTimeMillis() - timeStart <= timeout) {
            // closed is checked on each pass, so setClosed(true) from another thread ends the loop
            // at its next check.
            if (closed) {
                camera = null;
                break;
            }
            firstTry = false;
            try {
                // An exception from openCamera is swallowed and counted as a failed attempt, the
                // same as a null result.
                camera = openCamera();
            } catch (Exception e) {
            }
            if (camera != null) {
                TaoLog.Logd(TAG, "尝试了" + count + "次，打开了摄像头");
                break;
            } else {
                // The thread sleeps after every failure, including the last one before the timeout
                // ends the loop.
                count += 1;
                long i = intervalInMs; // 转为long型变量
                try {
                    Thread.sleep(i);// 使用Thread的sleep()方法让线程休眠i毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TaoLog.Logd(TAG, "尝试了" + count + "次，没有打开摄像头");
            }
        }
        return camera;
    }
}
