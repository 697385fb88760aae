/*
 * Wraps a single android.hardware.Camera for a scanning screen. openDriver opens it through
 * OpenCameraInterface with timed retries, runs the one-time CameraConfigurationManager setup,
 * applies the desired parameters (rolling back if the camera rejects them), sizes a preview buffer
 * and attaches the surface. startPreviewSafe then starts the preview and creates an
 * AutoFocusManagerZ, and requestPreviewFrame queues the buffer with a frame callback. The camera,
 * previewing and initialized fields are shared state; most methods lock on this object, but
 * startAutoFocus, setPreviewDisplay and getCameraResolution do not. Calls are expected in the
 * order openDriver, startPreviewSafe, frame and focus requests, stopPreview, closeDriver.
 */
package com.taobao.taobao.scancode.huoyan.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taobao.scancode.v2.utils.CodeMarkerUtils;

import java.io.IOException;

/**
 * 摄像头管理器
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private final Context context;
    private final CameraConfigurationManager configManager;
    private Camera camera;
    /**
     * startPreview creates this and stopPreview stops it and sets it to null, so it exists only
     * while a preview is running.
     */
    private AutoFocusManagerZ autoFocusManager;
    /**
     * This is set on the first successful openDriver and closeDriver never clears it, so the
     * configuration init and the pending framing rect run once per manager.
     */
    private boolean initialized;
    private boolean previewing;
    private boolean inverted = false;
    /**
     * setManualFramingRect stores the requested size here when it is called before initialization,
     * because the screen resolution is not known yet; openDriver applies it and resets both fields
     * to 0.
     */
    private int pendingWidth;
    private int pendingHeight;
    private Rect framingRect;
    /**
     * 预览回调缓冲区
     */
    private byte[] previewBuffer;
    /**
     * 打开摄像头接口
     */
    private OpenCameraInterface openInterface;
    /**
     * 停止标志
     */
    private boolean stopped;

    public CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
        this.openInterface = new OpenCameraInterface();
        this.stopped = false;
        CodeMarkerUtils.getInstance().mark("huoyan_CameraManager");
    }

    // 开始预览
    private synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
            // A fresh focus manager is built for each preview start, after the preview is already
            // running.
            autoFocusManager = new AutoFocusManagerZ(context, camera);
        }
    }

    /**
     * 打开摄像头
     *
     * @throws IOException
     */
    public synchronized void openDriver(SurfaceHolder holder, boolean useFrontCamera, String pageName) throws OutOfMemoryError, IOException {
        long start = System.currentTimeMillis();
        Camera theCamera = camera;
        // An already open camera is reused, so a second openDriver call only reconfigures it.
        if (theCamera == null && !stopped) {
            // 打开相机，不存在则循环打开
            try {
                openInterface.setUseFrontCamera(useFrontCamera);
                // The closed flag must be cleared here, or a previous closeDriver would make
                // openCameraWithRetry return null at once.
                openInterface.setClosed(false);
                // With the defaults (500 ms interval, 800 ms timeout), one failure sleeps until
                // about 500 ms and triggers a second try; a second failure pushes the time past
                // 800 ms and ends the loop, so there are two attempts.
                theCamera = openInterface.openCameraWithRetry(500, openTimeout);
            } catch (Exception e) {
                TaoLog.Loge(TAG, "打开摄像头失败" + e.getLocalizedMessage());
            }

            // A timeout and an exception thrown while opening both reach the caller as an
            // IOException with no message.
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }
        // stopped is checked again after opening, so a camera that was just acquired is released
        // instead of configured.
        if (stopped) {
            closeDriver();
            return;
        }
        long diffTime = System.currentTimeMillis() - start;
        TaoLog.Logi(TAG, "---- open use time " + diffTime);
        // The elapsed open time is reported as a statistics event under the page name, or under
        // "huoyan" when none is given.
        if (!TextUtils.isEmpty(pageName)) {
            TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, "InitCamera", "time=" + diffTime);
        } else {
            TBS.Adv.ctrlClickedOnPage("huoyan", CT.Button, "InitCamera", "time=" + diffTime);
        }
        start = System.currentTimeMillis();
        if (!initialized) {
            initialized = true;
            if (inverted) {
                configManager.setInverted(inverted);
            }
            configManager.initFromCameraParameters(theCamera);
            if (pendingWidth > 0 && pendingHeight > 0) {
                setManualFramingRect(pendingWidth, pendingHeight);
                pendingWidth = 0;
                pendingHeight = 0;
            }
        }
        TaoLog.Logi(TAG, "---- initFromCameraParameters use time " + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        Camera.Parameters parameters = theCamera.getParameters();
        // The flattened string is a snapshot of the parameters, taken so they can be restored if
        // the desired settings are rejected.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save
        // these,
        // temporarily
        try {
            configManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException re) {
            TaoLog.Logw(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            TaoLog.Logi(TAG, "Resetting to saved camera params: " + parametersFlattened);
            // Reset:
            if (parametersFlattened != null) {
                // After the snapshot is restored, the second pass runs with true, which the log
                // messages call safe mode. If that also throws, the open continues with whatever
                // parameters the camera kept.
                parameters = theCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters);
                    configManager.setDesiredCameraParameters(theCamera, true);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                    TaoLog.Logw(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
        TaoLog.Logi(TAG, "---- setDesiredCameraParameters use time " + (System.currentTimeMillis() - start));
        Camera.Size cameraSize = theCamera.getParameters().getPreviewSize();
        if (null == cameraSize) {
            // A null preview size ends the method early, so no buffer is allocated and no display
            // is attached.
            return;
        }
        // Bytes equal width times height times bits-per-pixel divided by 8. For example, 1280x720
        // in a 12-bit format gives 1280*720*1.5 = 1,382,400 bytes.
        int minBufferSize = (int) (cameraSize.height * cameraSize.width * (ImageFormat
                .getBitsPerPixel(theCamera.getParameters().getPreviewFormat()) / 8.0));
        try {
            previewBuffer = new byte[minBufferSize];
        } catch (OutOfMemoryError e) {
            // The allocation is retried once; a second OutOfMemoryError propagates, as the throws
            // clause declares.
            previewBuffer = new byte[minBufferSize];
        }
        theCamera.setPreviewDisplay(holder);
    }

    /**
     * openDriver reads this mutable static on each call as the retry timeout in milliseconds.
     */
    public static int openTimeout = 800;

    /**
     * 获取最优分辨率
     */
    public Point getCameraResolution() {
        if (configManager == null) {
            return null;
        }
        return configManager.getCameraResolution();
    }

    /**
     * 获取相机支持的最大的缩放值
     */
    public synchronized int getMaxZoom() {
        // -1 means either that no camera is open or that it does not support zoom.
        Camera theCamera = camera;
        if (theCamera == null) {
            return -1;
        }

        Camera.Parameters parameters = theCamera.getParameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            return -1;
        }
        return parameters.getMaxZoom();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public boolean startAutoFocus() {
        // The field is copied to a local because this method is not synchronized. It returns false
        // before startPreview or after stopPreview.
        AutoFocusManagerZ afm = this.autoFocusManager;
        if (afm == null) {
            return false;
        }
        afm.start();
        return true;
    }

    /**
     * 确保摄像头是在正常预览
     *
     * @throws Exception 
     */
    public synchronized void startPreviewSafe() throws Exception {
        // A failure gets exactly one retry, and none when stopped is set; an exception on the
        // retry propagates to the caller.
        try {
            startPreview();
        } catch (Exception e) {
            // 预览异常，再次尝试
            if (!stopped) {
                startPreview();
            }
        }
    }

    /**
     * 停止自动对焦并标记预览已停止
     */
    public synchronized void stopPreview() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
            TaoLog.Logi(TAG, "autoFocusManager stop");
        } else {
            TaoLog.Logi(TAG, "autoFocusManager is null");
        }
        // Only the flag changes here; the Camera object itself is never asked to stop previewing.
        if (camera != null && previewing) {
            TaoLog.Logi(TAG, "camera stoppreview");
            previewing = false;
        } else {
            TaoLog.Logi(TAG, "camera is null or is not previewing");
        }
    }

    public synchronized void clearPreviewCallback() {
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            theCamera.setPreviewCallback(null);
        }
    }

    /**
     * 关闭摄像头
     */
    public synchronized void closeDriver() {
        // Setting closed makes later openCameraWithRetry calls return null until openDriver clears
        // the flag again.
        if (openInterface != null) {
            openInterface.setClosed(true);
            TaoLog.Logd(TAG, "closeDriver openCameraInterface" + openInterface.getClosed());
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                TaoLog.Logd(TAG, "camera release false:" + e.toString());
            }
            // previewing and initialized are not reset here, so stopPreview should run before
            // closeDriver, or startPreview would skip the next reopened camera.
            previewBuffer = null;
            camera = null;
            framingRect = null;
        }
    }

    /**
     * 设置预览
     *
     * @throws IOException
     */
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        // This is a no-op when no camera is open, and it takes no lock.
        Camera theCamera = camera;
        if (theCamera != null) {
            theCamera.setPreviewDisplay(holder);
        }
    }

    /**
     * 设置相机焦距
     */
    public synchronized boolean setZoom(int zoom) {
        // It returns true only when zoom is supported and the camera accepts the value; a rejected
        // value is logged and gives false.
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null && parameters.isZoomSupported()) {
                    parameters.setZoom(zoom);
                    camera.setParameters(parameters);
                    return true;
                }
            } catch (RuntimeException re) {
                TaoLog.Logw(TAG, "Camera rejected even safe-mode parameters! No configuration");
            }
        }
        return false;
    }

    /**
     * Asks the camera hardware to execute {@link android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[], Camera)}
     * for every frame.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        Camera theCamera = camera;
        // Only one buffer is queued per call, so the camera delivers at most one frame before this
        // method must be called again to requeue the buffer. Passing a null callback removes the
        // callback.
        if (theCamera != null && previewing) {
            if (null != callback) {
                theCamera.addCallbackBuffer(previewBuffer);
            } else {
                theCamera.addCallbackBuffer(null);
            }
            theCamera.setPreviewCallbackWithBuffer(callback);
        }
    }

    /**
     * The requested size is clamped to the screen and centred. For example, 600x600 on a 1080x1920
     * screen gives left 240 and top 660, so the rect is (240,660,840,1260). Before initialization,
     * the size is only stored as pending.
     */
    public synchronized void setManualFramingRect(int width, int height) {
        if (initialized) {
            Point screenResolution = configManager.getScreenResolution();
            if (width > screenResolution.x) {
                width = screenResolution.x;
            }
            if (height > screenResolution.y) {
                height = screenResolution.y;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            TaoLog.Logd(TAG, "Calculated manual framing rect: " + framingRect);
        } else {
            pendingWidth = width;
            pendingHeight = height;
        }
    }

}
