/*
 * Manages one shared android.hardware.Camera for face capture: callers set the camera id and
 * CameraCallback, call openCamera, set a preview callback, call startPreview with a surface, and
 * finally call releaseCamera. Open, preview and release are synchronized on the single instance.
 * openCamera reports onOpened, or onError with 1014 when the camera cannot be opened. Preview uses
 * the supported size whose pixel area is nearest 640x480, and the previewing flag stops preview
 * from being started or stopped twice.
 */
package com.alibaba.security.biometrics.face.auth.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.build.CameraCallback;

import java.util.List;

/**
 * 相机管理: 打开/预览/释放 (android.hardware.Camera).
 */
public class CameraManager {

    /** 配置中的相机id */
    public static final String KEY_CAMERA_ID = "camera_id";
    /** 配置中的相机模式 */
    public static final String KEY_CAMERA_MODE = "camera_mode";

    /** 人脸检测使用的预览尺寸 */
    private static final int PREFERRED_WIDTH = 640;
    private static final int PREFERRED_HEIGHT = 480;

    private static final CameraManager INSTANCE = new CameraManager();

    /**
     * Non-null only between a successful open and release, so a second openCamera before release
     * does nothing.
     */
    private Camera camera;
    private int cameraId;
    private int cameraMode;
    private CameraCallback cameraCallback;
    /**
     * Kept so that a callback set before the camera is open is still installed when preview
     * starts.
     */
    private Camera.PreviewCallback previewCallback;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public synchronized void openCamera(Context context) {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws RuntimeException when it cannot connect to the camera; that case
            // and a null result both end in onError.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (cameraCallback != null) {
                cameraCallback.onError(1014);
            }
            return;
        }
        if (cameraCallback != null) {
            cameraCallback.onOpened();
        }
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    /**
     * 选择接近640x480的预览尺寸并开启预览
     */
    public synchronized void startPreview(SurfaceHolder holder, float screenDensity) throws Exception {
        if (camera == null || previewing) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
        }
        // Read back from the camera rather than trusting the requested size; these are the
        // dimensions of the frames the preview callback receives.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Front-camera preview is mirrored, so its rotation is negated: orientation 270 gives (360
        // - 270) % 360 = 90, while a back camera at 90 uses 90 as is.
        int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation % 360) % 360 : info.orientation % 360;
        camera.setDisplayOrientation(degrees);
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
        previewing = true;
    }

    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Compares area only and ignores aspect ratio: against 307200, 720x480 is off by 38400
            // and 352x288 by 205824. On a tie the earlier size stays, because only a strictly
            // smaller difference replaces it.
            int diff = Math.abs(size.width * size.height - PREFERRED_WIDTH * PREFERRED_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public synchronized void releaseCamera() {
        if (camera == null) {
            return;
        }
        // The callback is removed first, so no frame is delivered while preview stops and the
        // camera is released.
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        camera.release();
        camera = null;
    }
}
