/*
 * Drives a camera through this package's device, characteristics and session wrappers, and reports
 * progress to the client callback. start() marks the client as started and opens the device for
 * the current camera id. Once the device opens, the request builder is created and parameters are
 * configured. A capture session is then built, but only after the surface holder has reported its
 * surface created. Device and session callbacks are inner objects that can be cancelled, and
 * identity checks against deviceLoader and sessionCallback discard results from an abandoned open
 * or session. Flash and zoom are written into the shared request builder and take effect when the
 * builder is resent as the repeating request.
 */
package com.taobao.taopai.camera.v1;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.support.v4.math.MathUtils;
import android.view.SurfaceHolder;

import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.android.view.SurfaceSupport;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PictureReceiver;
import com.taobao.tixel.api.android.camera.PreviewReceiver;

import java.util.ArrayList;

/**
 * Camera client on top of the android.hardware.Camera API.
 */
public class Camera1
    extends CameraImpl
    implements
    SurfaceHolder.Callback
{
    private static final String TAG = Camera1.class.getSimpleName();

    /**
     * Gives the camera count, the characteristics for each id, and device opening; each query can
     * throw when the camera service is gone, so callers catch and log.
     */
    private final CameraManager1 cameraManager = new CameraManager1();

    /**
     * Set only once the device reports opened, and cleared only when that same device reports
     * closed.
     */
    private CameraDevice1 device;
    /**
     * Characteristics of the opened device; null while no device is open, which is what
     * hasFlashlight and computeOrientation check.
     */
    private CameraCharacteristics1 characteristics;
    /**
     * Pending open attempt; non-null from openDevice until the open succeeds, fails or the loader
     * finishes, and it blocks a second open in the meantime.
     */
    private DeviceStateCallback deviceLoader;

    /**
     * Preview and picture receivers in the order added, passed with the surface holder as the
     * outputs of each new session; the add methods reject duplicates.
     */
    private final ArrayList<Object> receivers = new ArrayList<>();

    private CameraCaptureSession1 session;
    /**
     * Callback for the session being created; non-null from createSession until closeSession, so a
     * second createSession is skipped while one is pending.
     */
    private SessionStateCallback sessionCallback;
    private CaptureRequest1.Builder requestBuilder;
    private SurfaceHolder surfaceHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed or until the holder is replaced;
     * createSession requires it.
     */
    private boolean surfaceReady;

    /**
     * Cleared whenever a repeating request is sent and set again when the session reports active,
     * so zoom resends only while the last request is running.
     */
    private boolean repeating;
    /**
     * Set by the first active report after a session starts, so onPreviewStart fires once per
     * session.
     */
    private boolean previewStarted;

    private int previewBufferWidth;
    private int previewBufferHeight;
    private int previewBufferOrientation;
    private int previewDisplayRotation;
    /**
     * Display rotation in degrees from setDisplayRotation, applied when the next device is
     * configured.
     */
    private int displayRotation;

    /**
     * Preview display transform rebuilt in configureParameters; getPreviewDisplayMatrix copies its
     * nine values out.
     */
    private final Matrix previewMatrix = new Matrix();

    /**
     * -1 means no camera is selected; start opens nothing until setFacing picks a valid id.
     */
    private int cameraId = -1;

    private Handler handler;

    /**
     * Set by start and cleared by stop; openCameraIfNeeded does nothing while it is false,
     * including the reopen after a device closes.
     */
    private boolean started;

    public Camera1(Context context, CameraClient.Callback callback, Handler handler) {
        super(context, callback);
        this.handler = handler;
    }

    @Override
    public void setRecordingHint(boolean hint) {
    }

    @Override
    public void start() {
        started = true;
        openCameraIfNeeded();
    }

    @Override
    public void stop() {
        started = false;
        releaseResources();
    }

    @Override
    public void setFacing(int facing) {
        // Keeps the current id if no camera matches; when several cameras share the facing, the
        // last one in index order wins, and cameras whose characteristics cannot be read are
        // skipped.
        int id = this.cameraId;

        int numberOfCameras = cameraManager.getCameraCount();
        for (int i = 0; i < numberOfCameras; ++i) {
            CameraCharacteristics1 info;
            try {
                info = cameraManager.getCharacteristics(i);
            }
            catch (Exception e) {
                Log.error(TAG, "camera service may have died", e);
                continue;
            }
            if (info.facingId == facing) {
                id = i;
            }
        }

        // setCameraId ignores an unchanged id, so repeated calls with the same facing keep the
        // open device.
        setCameraId(id);
    }

    @Override
    public int getFacing() {
        // Answers 0 when no valid camera is selected or its characteristics cannot be read.
        if (!isCameraIdValid()) {
            Log.warnFormatted(TAG, "invalid camera id: %d", cameraId);
            return 0;
        }

        CameraCharacteristics1 info;
        try {
            info = cameraManager.getCharacteristics(cameraId);
        }
        catch (Exception e) {
            Log.error(TAG, "camera service may have died", e);
            return 0;
        }
        return info.facingId;
    }

    @Override
    public void setDisplayRotation(int displayRotation) {
        this.displayRotation = SurfaceSupport.getRotationDegrees(displayRotation);
    }

    @Override
    public int getPreviewDisplayRotation() {
        return this.previewDisplayRotation;
    }

    @Override
    public int getPreviewDisplayWidth() {
        // At 90 or 270 degrees the buffer is shown sideways, so width and height swap: a 1280x720
        // buffer at 90 degrees displays 720 wide.
        if (90 == this.previewDisplayRotation || 270 == this.previewDisplayRotation) {
            return this.previewBufferHeight;
        }
        else {
            return this.previewBufferWidth;
        }
    }

    @Override
    public int getPreviewDisplayHeight() {
        // Same swap as the width: the 1280x720 buffer at 90 degrees displays 1280 high.
        if (90 == this.previewDisplayRotation || 270 == this.previewDisplayRotation) {
            return this.previewBufferWidth;
        }
        else {
            return this.previewBufferHeight;
        }
    }

    @Override
    public float[] getPreviewDisplayMatrix() {
        // Returns a fresh row-major 3x3 array each call, filled from the stored matrix.
        float[] matrix = new float[9];
        this.previewMatrix.getValues(matrix);
        return matrix;
    }

    @Override
    public int getPreviewBufferWidth() {
        return this.previewBufferWidth;
    }

    @Override
    public int getPreviewBufferHeight() {
        return this.previewBufferHeight;
    }

    @Override
    public boolean isPreviewDataMirrored() {
        if (!isCameraIdValid()) {
            Log.warnFormatted(TAG, "invalid camera id: %d", cameraId);
            return false;
        }

        CameraCharacteristics1 info;
        try {
            info = cameraManager.getCharacteristics(cameraId);
        }
        catch (Exception e) {
            Log.error(TAG, "camera service may have died", e);
            return false;
        }
        // Only cameras with facing id 0 report mirrored data, the same id hasFrontFacingCamera
        // treats as front-facing.
        return info.facingId == 0;
    }

    @Override
    public int getPreviewBufferOrientation()
    {
        return this.previewBufferOrientation;
    }

    @Override
    public void setFlashlight(boolean on) {
        // Without a session the flash request is dropped, not stored in the builder.
        if (this.session == null) {
            return;
        }
        CameraCharacteristics1 info = this.device.getCharacteristics();
        int mode;
        if (on) {
            // Picks the first of the listed modes the camera supports; turning off always uses
            // mode 0.
            mode = CameraUtil.findFirstSupported(info.flashModes, 2, 5, 3, 0);
        }
        else {
            mode = 0;
        }
        this.requestBuilder.setFlashMode(mode);
        this.resumeRepeating();
    }

    /**
     * Resends the current builder state as the repeating request; repeating stays false until the
     * session reports active again.
     */
    private void resumeRepeating() {
        if (null == this.session) {
            return;
        }
        this.repeating = false;
        this.session.setRepeatingRequest(this.requestBuilder.build());
    }

    @Override
    public boolean getFlashlight() {
        if (null == this.requestBuilder) {
            return false;
        }
        // Only modes 2, 3 and 5, the ones setFlashlight can choose, count as on.
        int mode = this.requestBuilder.getFlashMode();
        switch (mode) {
            case 2:
            case 3:
            case 5:
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasFlashlight() {
        // A flashlight is reported only for the camera with facing id 1, and only when it lists
        // flash mode 2.
        if ((null != this.characteristics) && (1 == getFacing())) {
            return CameraUtil.contains(this.characteristics.flashModes, 2);
        }
        return false;
    }

    // maximum zoom index for the current preview size
    private int computeOrientation() {
        if (null == this.characteristics) {
            return 0;
        }
        int[] size = this.requestBuilder.getPreviewSize();
        // maxZooms is read at the same index as the current preview size in the supported size
        // list.
        int index = ArrayUtil.indexOf(this.characteristics.supportedPreviewSizes, size);
        return this.characteristics.maxZooms[index];
    }

    @Override
    public void autoFocus(float normalizedX, float normalizedY, float normalizedSideLength, final CameraClient.AutoFocusCallback callback) {
        // The normalized point and side become a rectangle in the -1000..1000 focus space, given
        // weight 1000.
        Rect area = toFocusRect(normalizedX, normalizedY, normalizedSideLength);
        this.startAutoFocus(area, 1000, callback);
    }

    @Override
    public boolean isAutoFocusActive() {
        // Focus modes 1, 3 and 4 count as active; without a session the answer is false.
        if (this.session == null) {
            return false;
        }
        int mode = this.requestBuilder.getFocusMode();
        switch (mode) {
            case 1:
            case 3:
            case 4:
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void zoom(boolean hasZoomIn) {
        // Zoom applies only after preview has started. Each call moves one step, clamped to 0
        // through the maximum for the current preview size, so a zoom-out at step 0 stays at 0.
        if (!this.isPreviewing()) {
            return;
        }
        int delta = hasZoomIn ? 1 : -1;
        int current = this.requestBuilder.getZoom();
        int proposed = MathUtils.clamp(current + delta, 0, computeOrientation());
        this.requestBuilder.setZoom(proposed);
        // The new zoom is sent only while the last repeating request is running; otherwise the
        // next request built from the builder carries it.
        if (this.isRepeating()) {
            this.resumeRepeating();
        }
    }

    private boolean isRepeating() {
        return (null != this.session) && this.repeating;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        // Facing id 0 counts as front-facing; unreadable cameras are skipped, so if every read
        // fails the answer is false.
        int numberOfCameras = cameraManager.getCameraCount();
        for (int i = 0; i < numberOfCameras; ++i) {
            CameraCharacteristics1 info;
            try {
                info = cameraManager.getCharacteristics(i);
            }
            catch (Exception e) {
                Log.error(TAG, "camera service may have died", e);
                continue;
            }
            if (info.facingId == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void takePicture() {
        if (null == this.session) {
            Log.error(TAG, "no active session");
            return;
        }
        // Builds a request from the current builder state and hands it to the session's capture.
        this.session.capture(this.requestBuilder.build());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the device is already open, createSession starts the session here; otherwise
        // onDeviceOpened creates it once the open completes.
        this.surfaceReady = true;

        openCameraIfNeeded();
        createSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;

        // Only the session closes; the device stays open for the next surface.
        closeSession();
    }

    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        // Detaches from the previous holder so its surface events stop arriving; surfaceReady then
        // waits for a surfaceCreated from the new holder.
        if (null != this.surfaceHolder) {
            this.surfaceHolder.removeCallback(Camera1.this);
            this.surfaceReady = false;
        }
        this.surfaceHolder = holder;
        if (null != this.surfaceHolder) {
            this.surfaceHolder.addCallback(Camera1.this);
        }
    }

    @Override
    public void addCameraPreviewReceiver(PreviewReceiver preview) {
        // if already added.
        if (this.receivers.contains(preview)) {
            return;
        }
        this.receivers.add(preview);

        // if already started, restart the session to add preview buffers.
        closeSession();
        // The new session starts only if the device is open and the surface is ready.
        createSession();
    }

    @Override
    public void removeCameraPreviewReceiver(PreviewReceiver preview) {
        // The running session is not rebuilt, so the receiver stays among its outputs until the
        // next session is created.
        this.receivers.remove(preview);
    }

    @Override
    public void addPictureReceiver(PictureReceiver receiver) {
        // if already added.
        if (this.receivers.contains(receiver)) {
            return;
        }
        this.receivers.add(receiver);

        // if already started, restart the session.
        closeSession();
        createSession();
    }

    @Override
    public void removePictureReceiver(PictureReceiver receiver) {
        this.receivers.remove(receiver);
    }

    private void releaseResources() {
        // Closes the session, then marks any pending open as cancelled so its device is released
        // on arrival, then asks the open device to release; device and characteristics are cleared
        // later in onDeviceClosed.
        this.closeSession();

        if (null != this.deviceLoader) {
            this.deviceLoader.cancel();
        }

        if (null != this.device) {
            this.device.requestRelease();
        }
    }

    private void closeSession() {
        // Flags are cleared first so preview state reads false at once; cancelling the callback
        // makes a late configured event close the session it delivers, and openSession asks the
        // device to close the current one.
        this.repeating = false;
        this.previewStarted = false;

        if (null != this.session) {
            this.session.openSession();
            this.session = null;
        }

        if (null != this.sessionCallback) {
            this.sessionCallback.cancel();
            this.sessionCallback = null;
        }
    }

    private boolean isCameraIdValid() {
        return (0 <= cameraId) && (cameraId < cameraManager.getCameraCount());
    }

    private boolean isPreviewing() {
        return (null != this.session) && this.previewStarted;
    }

    public static boolean isBlacklistedDevice() {
        String[] devices = {
            ""
        };
        String model = Build.MODEL;
        for (String device : devices) {
            if (device.equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }

    private void openCameraIfNeeded() {
        // Skips while an open is pending or a device is open, after stop, or without a valid id,
        // so callers in several places cannot open twice.
        if ((null != this.deviceLoader) || (null != this.device)) {
            return;
        }
        if (!this.started) {
            return;
        }

        if (!this.isCameraIdValid()) {
            Log.errorFormatted(TAG, "invalid camera id: %d", cameraId);
            return;
        }

        this.deviceLoader = new DeviceStateCallback(this.cameraId);
        this.deviceLoader.openDevice();
    }

    private void createSession() {
        // Requires an open device, no session already being created, and a ready surface.
        if ((null == this.device) ||
            (null != this.sessionCallback) ||
            !this.surfaceReady)
        {
            return;
        }

        // The holder goes first, then the receivers in the order added; the session sorts the
        // outputs by type.
        ArrayList<Object> outputs = new ArrayList<>();
        outputs.add(this.surfaceHolder);
        outputs.addAll(this.receivers);

        this.sessionCallback = new SessionStateCallback();
        this.device.openCaptureSession(outputs, this.sessionCallback, this.handler);
    }

    private void onDeviceError(DeviceStateCallback stateCallback, CameraDevice1 device, int error, Exception exception) {
        // Errors from a loader other than the current one are ignored; clearing the current loader
        // lets a later start or facing change open again.
        if (this.deviceLoader != stateCallback) {
            Log.error(TAG, "unexpected device loader, device error ignored");
            return;
        }
        this.deviceLoader = null;
        callback.onError(this, error, exception);
    }

    private void onDeviceOpened(DeviceStateCallback stateCallback, CameraDevice1 device) {
        // Characteristics are read before the device is stored; if that fails, the open is
        // reported as error 0 and the device field stays null.
        try {
            this.characteristics = this.cameraManager.getCharacteristics(device.cameraId);
        }
        catch (Exception e) {
            this.onDeviceError(stateCallback, device, 0, e);
            return;
        }
        this.device = device;
        this.deviceLoader = null;

        this.requestBuilder = device.createRequestBuilder();

        // onOpen fires before configureParameters, so the client sees the device before
        // onConfigure reports sizes.
        callback.onOpen(this);

        configureParameters();

        // Starts the session now only if the surface is already ready.
        this.createSession();
    }

    private void onDeviceClosed(CameraDevice1 device) {
        // Close reports for a device other than the current one are ignored.
        if (this.device != device) {
            return;
        }
        this.device = null;
        this.characteristics = null;

        // notify the client
        callback.onStop(this);

        // attempt to reopen the device.
        this.openCameraIfNeeded();
    }

    private void onDeviceLoaderDone(DeviceStateCallback deviceCallback) {
        // Reached when a cancelled loader finishes. Clearing it lets openCameraIfNeeded open the
        // current id, for example after setCameraId switched ids while the old open was pending.
        if (deviceCallback != this.deviceLoader) {
            return;
        }
        this.deviceLoader = null;
        this.openCameraIfNeeded();
    }

    private void onSessionConfigured(CameraCaptureSession1 session) {
        // The session is stored only once configured, so flash, zoom and capture calls made
        // earlier return without effect.
        this.session = session;

        this.resumeRepeatingRequest();
    }

    private void onPreviewStarted() {
        // Each active report marks the last request as running, but only the first per session
        // notifies the client.
        this.repeating = true;
        if (!this.previewStarted) {
            this.previewStarted = true;
            callback.onPreviewStart(this);
        }
    }

    private void resumeRepeatingRequest() {
        if (null == this.session) {
            return;
        }
        this.repeating = false;
        this.session.setRepeatingRequest(this.requestBuilder.build());
    }

    private void configureParameters() {
        // Applies preview size, orientation and frame rate to the builder from the characteristics
        // and videoStrategy. It then records the buffer size and rotations the getters report, and
        // finally calls onConfigure.
        if (!isBlacklistedDevice()) {
            this.requestBuilder.setRecordingHint(true);
        }

        CameraCharacteristics1 info = this.characteristics;

        // preview size
        int[][] previewSizes = info.supportedPreviewSizes;
        // With an empty size list or no strategy, the builder keeps its default preview size.
        if ((0 < previewSizes.length) && (null != this.videoStrategy)) {
            int[] size = this.videoStrategy.getPreviewSize(previewSizes);
            if (null != size) {
                this.requestBuilder.setPreviewSize(size);
            }
        }

        // Combines the sensor orientation, the facing and the current display rotation into the
        // rotation applied to the preview.
        int displayRotation = CameraUtil.computeDisplayRotation(info.orientation, info.facingId, this.displayRotation);
        this.requestBuilder.setDisplayOrientation(displayRotation);

        // Read back after the strategy step so the recorded buffer size matches the size the
        // builder actually holds.
        int[] previewSize = this.requestBuilder.getPreviewSize();
        int previewWidth = previewSize[0];
        int previewHeight = previewSize[1];

        Matrix matrix = this.previewMatrix;
        int orientation = info.orientation;
        int facing = info.facingId;
        CameraUtil.buildPreviewDisplayMatrix(matrix, previewWidth, previewHeight, orientation, facing, this.displayRotation);

        // Select Fps Range
        if (null != this.videoStrategy) {
            int[] fpsRange = this.videoStrategy.getPreviewFrameRateRange(info.supportedFpsRanges);
            if (null != fpsRange) {
                this.requestBuilder.setPreviewFpsRange(fpsRange);
            }
        }

        int previewFormat = info.previewFormat;

        int displayRotationhint = info.orientation;
        boolean videoStabilizationSupported = info.videoStabilizationSupported;

        this.previewBufferWidth = previewWidth;
        this.previewBufferHeight = previewHeight;
        // The buffer orientation is derived from the facing and the display rotation just
        // computed, not from the raw display rotation.
        this.previewBufferOrientation = CameraUtil.computeOrientationCompensation(facing, displayRotation);
        this.previewDisplayRotation = displayRotation;

        this.callback.onConfigure(this);
    }

    private void setCameraId(int id) {
        // Unchanged ids do nothing; otherwise the current device and session are released before
        // the switch, and the new id opens only if started.
        if (this.cameraId == id) {
            return;
        }

        releaseResources();

        this.cameraId = id;

        this.openCameraIfNeeded();
    }

    private void startAutoFocus(final Rect rect, final int weight, final CameraClient.AutoFocusCallback callback) {
        // Without a session the request is dropped and the callback is never called; the lambda
        // reports this client instead of the raw camera.
        if (this.session == null) {
            return;
        }
        Camera.Area area = new Camera.Area(rect, weight);
        this.session.autoFocus(area, (boolean success, Camera camera) -> callback.onAutoFocus(success, Camera1.this));
    }

    @Override
    public String toString() {
        return "Camera1";
    }

    private Rect toFocusRect(float x, float y, float size) {
        // Maps normalized 0..1 coordinates to -1000..1000 and the side to size*300 units, then
        // clamps each edge; x=0.5, y=0.25, size=1 gives center (0,-500), half side 150, and
        // rectangle (-150,-650,150,-350).
        int areaSize = Float.valueOf(size * 300.0f).intValue();
        int centerX = (int) (x * 2000f - 1000f);
        int centerY = (int) (y * 2000f - 1000f);
        int halfAreaSize = areaSize / 2;
        RectF rectF = new RectF(clamp((centerX - halfAreaSize), -1000, 1000),
            clamp((centerY - halfAreaSize), -1000, 1000),
            clamp((centerX + halfAreaSize), -1000, 1000),
            clamp((centerY + halfAreaSize), -1000, 1000));
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Tracks one open attempt for a fixed camera id; once cancelled, its opened device is released
     * and its error counts as completion.
     */
    private class DeviceStateCallback
        implements
        CameraDevice1.StateCallback
    {
        private boolean closing;

        private final int cameraId;

        public DeviceStateCallback(int cameraId) {
            this.cameraId = cameraId;
        }

        public void cancel() {
            this.closing = true;
        }

        public void openDevice() {
            Camera1.this.cameraManager.openCamera(this.cameraId, this, Camera1.this.handler);
        }

        @Override
        public void onError(CameraDevice1 device, int error, Exception exception) {
            if (closing) {
                /*
                 * We discard any pending error, if an explicit
                 * close was scheduled.
                 */
                onDeviceLoaderDone(this);
            }
            else {
                onDeviceError(this, device, error, exception);
            }
        }

        @Override
        public void onOpened(CameraDevice1 device) {
            if (this.closing) {
                /*
                 * We discard open call backs, because
                 * we need to close anyway.
                 */
                device.requestRelease();
            }
            else {
                onDeviceOpened(this, device);
            }
        }

        @Override
        public void onClosed(CameraDevice1 device) {
            // A close while this loader is still current means the open never completed; otherwise
            // the close belongs to an opened device.
            if (this == deviceLoader) {
                onDeviceLoaderDone(this);
            }
            else {
                onDeviceClosed(device);
            }
        }
    }

    /**
     * Belongs to one session attempt; after cancel, a late configured session is closed and active
     * reports are ignored.
     */
    private class SessionStateCallback
        implements
        CameraCaptureSession1.StateCallback
    {
        private boolean cancelled;

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onConfigured(CameraCaptureSession1 session) {
            if (this.cancelled) {
                // the session is no longer wanted, close it.
                session.openSession();
            }
            else {
                onSessionConfigured(session);
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession1 session, Exception exception) {
        }

        @Override
        public void onActive(CameraCaptureSession1 session)
        {
            if (this.cancelled) {
                return;
            }
            onPreviewStarted();
        }

        @Override
        public void onClosed(CameraCaptureSession1 session) {
        }
    }
}
