/*
 * Drives a device camera through the legacy android.hardware.Camera API. open picks the back or
 * front camera as CameraHelper reports, opens it, checks its parameters and permission, and
 * installs a PreviewFrameCallback that streams frames to the caller. startPreview then sizes,
 * orients and focuses the preview on a surface, takePicture captures a JPEG that comes back
 * through PictureTakenCallback, and close releases everything. The two callback classes share the
 * camera, previewing flag, frame size and result listener through the static accessors at the end.
 * Failures surface as CameraException, and most failures after opening close the camera first.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.service.util.CamParaUtil;
import com.alibaba.security.common.log.Logging;

import java.lang.reflect.Field;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 老版本 halAPI
 */
public class CameraAdapter implements CameraController {

    /**
     * Index passed to Camera.open; -1 means no camera with the wanted facing was found.
     */
    public int cameraId;
    /**
     * True from a successful startPreview until close. It makes a repeated startPreview a no-op
     * and gates takePicture.
     */
    public boolean previewing = false;
    public Camera camera;
    public Camera.Parameters parameters;
    public Camera.Size previewSize;
    public Camera.Size pictureSize;
    public Camera.Size frameSize;
    public PictureListener resultListener;
    /**
     * Created once and reused for every capture; it reads resultListener at the moment the JPEG
     * arrives.
     */
    public Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
    public Context context;

    public CameraAdapter(PreviewConfig previewConfig) {
        int previewWidth = previewConfig.getWidth();
        int previewHeight = previewConfig.getHeight();
        float previewRatio = previewConfig.getRatio();
        cameraId = -1;
    }



    @SneakyThrows
    @Override
    public void open(Context context, FrameCallback callback) {
        if (camera != null) {
            if (Logging.isEnable()) {
                Logging.warn("HalCameraAdapter", "camera already open");
            }
            return;
        }
        this.context = context;

        Pair<Camera.CameraInfo, Integer> cameraInfo;
        if (CameraHelper.isBackCamera()) {
            cameraInfo = findBackCamera();
        } else {
            cameraInfo = findFrontCamera();
        }

        // Two cases end here as -1: a null pair (API level 8 or lower) and a pair with id -1 (no
        // camera of that facing).
        cameraId = cameraInfo == null ? -1 : cameraInfo.second;
        if (cameraId == -1) {
            if (Logging.isEnable()) {
                Logging.error("HalCameraAdapter", "find camera id fail");
            }
            throw new CameraException("find camera id fail");
        }

        // 老版本
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            throw new CameraException("camera open fail");
        }
        if (camera == null) {
            if (Logging.isEnable()) {
                Logging.error("HalCameraAdapter", "camera open fail");
            }
            throw new CameraException("camera open fail by camera is null");
        }

        // Reading the parameters once confirms that the opened camera responds before anything
        // else is configured.
        try {
            camera.getParameters();
        } catch (Exception e) {
            if (Logging.isEnable()) {
                Logging.logError("HalCameraAdapter", "camera open fail by parameters fail",  e);
            }
            throw new CameraException("camera open fail by parameters fail", e);
        }
        // On a permission failure the camera is closed so the handle is not left open, and the
        // exception carries code -10103.
        if(! hasPermission(camera)) {
            close();
            throw new CameraException(-10103, "camera open fail by no permission");
        }
        // cameraInfo.first is non-null here, because findCameraInfo pairs a real index only with
        // its info and a -1 id was rejected above.
        int orientation = cameraInfo.first.orientation;
        try {
            camera.setPreviewCallback(new PreviewFrameCallback(this, callback, orientation));
        } catch (Exception e) {
            close();
            throw new CameraException(e);
        }
    }

    /**
     * Reads the Camera object's private mHasPermission field by reflection. If the field is absent
     * or unreadable, the exception is swallowed and permission is taken as granted.
     */
    private boolean hasPermission(Camera camera) {
        try {
            Field declaredField = camera.getClass().getDeclaredField("mHasPermission");
            declaredField.setAccessible(true);
            boolean hasPermission = (boolean) declaredField.get(camera);
            return hasPermission;
        } catch (Exception e){

        }
        return true;
    }

    private Pair<Camera.CameraInfo, Integer> findBackCamera() {
        return Build.VERSION.SDK_INT > 8 ? findCameraInfo(0) : null;
    }

    private Pair<Camera.CameraInfo, Integer> findFrontCamera() {
        return Build.VERSION.SDK_INT > 8 ? findCameraInfo(1) : null;
    }

    /**
     * Scans the camera indexes in order and returns the first whose facing matches (0 is back and
     * 1 is front in Camera.CameraInfo). With back cameras at 0 and 2, index 0 wins. When nothing
     * matches, the pair is (null, -1); the pair itself is never null.
     */
    private Pair<Camera.CameraInfo, Integer> findCameraInfo(int facing) {
        Camera.CameraInfo cameraInfo = null;
        int cameraId = -1;
        if (Build.VERSION.SDK_INT > 8) {
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo curCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, curCameraInfo);
                if (curCameraInfo.facing == facing) {
                    cameraInfo = curCameraInfo;
                    cameraId = i;
                    break;
                }
            }
        }
        return new Pair<Camera.CameraInfo, Integer>(cameraInfo, cameraId);
    }

    /**
     * Stops the preview and detaches both preview callbacks so no frame reaches the caller after
     * release, then releases the camera. Does nothing when the camera is already closed.
     */
    @SneakyThrows
    @Override
    public void close() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setOneShotPreviewCallback(null);
                camera.setPreviewCallback(null);
                previewing = false;
                camera.release();
            } catch (Exception e) {
                throw new CameraException("stop camera fail", e);
            } finally {
                // Clearing in finally makes the adapter report closed even if stopping or
                // releasing threw, so a later open starts afresh.
                camera = null;
            }
        }
    }

    @Override
    public boolean isOpen() {
        return camera != null;
    }

    @Override
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public Camera.Size getPictureSize() {
        return pictureSize;
    }

    @Override
    public boolean isMirrored() {
        return false;
    }

    @SneakyThrows
    @Override
    public void startPreview(SurfaceHolder surfaceHolder, float screenRatio) {
        // A repeated call while previewing returns without touching the camera.
        if (previewing) {
            return;
        }
        if (camera == null) {
            throw new CameraException("start preview fail by camera is not open");
        }
        // Edits go to this copy and reach the camera only at setParameters below, so every size
        // and focus change must come before that call.
        parameters = camera.getParameters();
        if (parameters != null) {
            try {
                parameters.setPictureFormat(ImageFormat.JPEG);
                // CamParaUtil picks the picture size and the preview size from the camera's
                // supported lists to suit the screen ratio. The chosen sizes are kept for
                // getPictureSize and getPreviewSize.
                configurePictureSize(screenRatio);
                configurePreviewSize(screenRatio);
                CameraHelper.getCameraOrientation(context, cameraId);
                // The front camera counts as mirrored when the display rotation is computed.
                boolean mirrored = !CameraHelper.isBackCamera();
                camera.setDisplayOrientation(CameraHelper.getDisplayOrientation(context, mirrored, cameraId));
                List<String> fModes = parameters.getSupportedFocusModes();
                if (null != fModes) {
                    // Continuous video focus is set only when the camera lists it.
                    if (fModes.contains("continuous-video"))
                        parameters.setFocusMode("continuous-video");
                    else if (fModes.contains("auto"))
                        ;
                }

                camera.setParameters(parameters);
                // The surface is attached after the parameters are applied and before the preview
                // starts.
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                previewing = true;
            } catch (Exception e) {
                // A failure anywhere in setup closes the camera, so a failed startPreview leaves
                // the adapter closed rather than half configured.
                close();
                throw new CameraException("start preview fail", e);
            }
        } else {
            throw new CameraException("start preview fail by camera parameters get fail");
        }
    }

    @SneakyThrows
    @Override
    public void takePicture(PictureListener pictureListener) {
        // Requires both an open camera and a running preview; the message ends with the current
        // previewing flag.
        if (!previewing || camera == null) {
            throw new CameraException("take picture fail by camera is not open or is not in previewing" + previewing);
        }
        // Stored before the capture so that PictureTakenCallback can hand the JPEG to this
        // listener.
        resultListener = pictureListener;
        try {
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            close();
            throw new CameraException("take picture fail", e);
        }
    }

    @SneakyThrows
    @Override
    public Camera.Parameters getParameters() {
        // Fetches fresh parameters on each call and caches them. Returns null when the camera is
        // closed, and closes the camera if the read fails.
        if (camera != null) {
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                close();
                throw new CameraException("camera get params fail", e);
            }
            return parameters;
        }
        return null;
    }

    private void configurePreviewSize(float screenRatio) {
        previewSize = CamParaUtil.getInstance().getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), screenRatio, 540, 300);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
    }

    private void configurePictureSize(float screenRatio) {
        pictureSize = CamParaUtil.getInstance().getOptimalPictureSize(parameters.getSupportedPictureSizes(), screenRatio, 600);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
    }

    /**
     * These static accessors let PreviewFrameCallback and PictureTakenCallback read and update the
     * adapter's state.
     */
    public static Camera.Size getFrameSize(CameraAdapter adapter) {
        return adapter.frameSize;
    }

    public static PictureListener getResultListener(CameraAdapter adapter) {
        return adapter.resultListener;
    }

    public static Camera getCamera(CameraAdapter adapter) {
        return adapter.camera;
    }

    /**
     * Each setter returns the value it just stored.
     */
    public static boolean setPreviewing(CameraAdapter adapter, boolean previewing) {
        adapter.previewing = previewing;
        return adapter.previewing;
    }

    public static Camera.Size setFrameSize(CameraAdapter adapter, Camera.Size frameSize) {
        adapter.frameSize = frameSize;
        return adapter.frameSize;
    }
}
