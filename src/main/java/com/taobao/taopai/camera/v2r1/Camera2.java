/*
 * Drives one Android camera2 device. It opens the device on its own handler thread and builds a
 * capture session from the preview surface plus an optional YUV frame reader and an optional JPEG
 * picture reader. A repeating preview request carries the zoom, flash, focus, exposure-region and
 * frame-rate settings. Device and session callbacks arrive on the camera thread and are reposted
 * to the caller's callbackHandler, where the device and session handlers run. The camera thread
 * drains the readers and keeps its own copies of the frame and JPEG descriptions and the receiver
 * list, which it receives by message. A session is built only once the device is open, the holder
 * reports a created surface and a preview size is set; closeSession and a generation counter drop
 * results and queued work from sessions that have since been replaced.
 */
package com.taobao.taopai.camera.v2r1;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.taopai.camera.Camera2Support;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;
import com.taobao.tixel.android.view.SurfaceSupport;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.HasImageDescriptionConsumer;
import com.taobao.tixel.api.android.camera.PictureStrategy;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback to learn when the preview surface can be used, and
 * Handler.Callback so messages sent to cameraHandler are handled by handleMessage on the camera
 * thread.
 */
@RequiresApi(21)
public class Camera2 extends CameraImpl implements SurfaceHolder.Callback, Handler.Callback {
    private CameraManager cameraManager;
    /**
     * Set only by setFacing; openCamera does nothing while this is null, so a facing must be
     * chosen before start can open a device.
     */
    private String cameraId;
    private final CaptureParameterSet parameterSet = new CaptureParameters();
    /**
     * Preview size, picture size and recording hint handed out by getActiveStreamConfiguration;
     * they take effect only when commit rebuilds the session.
     */
    private final StreamSettings streamSettings = new StreamSettings();
    private final CameraClient.Callback clientCallback;
    /**
     * Non-null from openCamera until the device opens or stop releases it; openCamera treats it as
     * an open-in-progress flag and returns early while it is set.
     */
    private DeviceStateCallback deviceCallback;
    /**
     * Thread to which device and session callbacks are reposted, errors are posted and the focus
     * reset task is scheduled; it is supplied by the creator and never replaced.
     */
    private Handler callbackHandler;
    /**
     * Callback of the session being built; cleared once that session is configured or fails, and
     * released by closeSession so that a late result for a replaced session is closed or ignored.
     */
    private SessionStateCallback sessionCallback;
    /**
     * Characteristics of the camera picked by setFacing; zoom, focus, exposure and getFacing read
     * from it.
     */
    private CameraCharacteristicSet2 characteristicSet;
    /**
     * Builder for the repeating preview request; zoom, flash, focus, fps and metering changes are
     * written into it and reach the camera only when the repeating request is sent again.
     */
    private CaptureRequest.Builder requestBuilder;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Exists only while a configured session does: created in onSessionReady and dropped in
     * closeSession.
     */
    private CameraCaptureManager2 captureManager;

    /**
     * Handler of the camera thread; device opening, session callbacks, reader listeners and
     * repeating-request callbacks all run on it.
     */
    private Handler cameraHandler;
    private HandlerThread cameraThread;
    /**
     * When true, late device closes and session creation are both queued on
     * AsyncTask.SERIAL_EXECUTOR, so they run one after another in the order they were submitted.
     */
    private boolean serialClose;
    /**
     * Incremented by each closeSession; createSessionAsync compares it with the value it captured
     * and skips the creation if a close happened in between.
     */
    private int sessionGeneration;
    /**
     * True between surfaceCreated and surfaceDestroyed of the current holder; attachPreviewSurface
     * does nothing while it is false.
     */
    private boolean surfaceReady;
    private SurfaceHolder surfaceHolder;
    /**
     * Display rotation in degrees, as converted by setDisplayRotation; configureStreamSizes uses
     * it to compute the preview orientation.
     */
    private int displayRotation;

    /**
     * YUV reader that feeds preview receivers; it is created only when at least one receiver is
     * registered at reconfigure time.
     */
    private SharedImageReader frameImageReader;
    /**
     * JPEG reader for still pictures; absent when no picture size has been set.
     */
    private SharedImageReader pictureImageReader;

    /**
     * Highest upper bound, in frames per second, that chooseFpsRange will accept.
     */
    private int targetFps = 30;
    /**
     * Rotation attached to the next JPEG; takePicture() resets it to 0 and takePicture(int) sets
     * it.
     */
    private int pictureRotation;

    /**
     * Size and orientation from the last configureStreamSizes; the same instance goes to the
     * holder, to the camera thread and to every receiver.
     */
    @NonNull
    private ImageDescription previewImageDescription = new ImageDescription();
    private ImageDescription pictureImageDescription = new ImageDescription();
    /**
     * Camera-thread copy of the preview description, written only by handleMessage and read by the
     * frame listener, which also runs on that thread.
     */
    private ImageDescription frameDescription;
    /**
     * Camera-thread copy of the picture description, written by handleMessage and read by
     * pictureListener.
     */
    private ImageDescription jpegDescription;
    /**
     * Receives finished JPEG images; while it is null, pictureListener acquires nothing.
     */
    private ImageCaptureObserver pictureObserver;
    /**
     * Created once by onFocusComplete and reused, so closeSession can cancel a pending run by
     * identity with removeCallbacks.
     */
    private Runnable focusResetTask;

    /**
     * Receiver list on the caller's side; after every change a copy is handed to the camera
     * thread.
     */
    private List<PreviewReceiver> previewReceivers = new ArrayList<>();
    /**
     * Snapshot read by dispatchPreviewFrame on the camera thread; handleMessage replaces it whole,
     * or it is assigned directly while no camera thread exists, and it is never edited in place.
     */
    private List<PreviewReceiver> pendingPreviewReceivers = new ArrayList<>();

    /**
     * Zero means picture requests carry no JPEG_QUALITY. Values set through the parameter set are
     * narrowed to a byte, so 200 becomes -56 and is likewise left out.
     */
    private byte jpegQuality = 0;

    /**
     * Current digital zoom factor, kept between 1.0 and the sensor maximum; stop resets it to 1.0.
     */
    private float zoomLevel = 1.0f;

    private final Tracker tracker;
    /**
     * Elapsed-realtime mark taken by takePicture() and used to time the arrival of the JPEG.
     */
    private long pictureRequestTime;

    /**
     * Starts no thread and opens nothing; start does both, and setFacing must already have picked
     * a camera.
     */
    public Camera2(
            CameraManager cameraManager,
            CameraClient.Callback callback,
            Handler handler,
            Tracker tracker,
            boolean serialClose
            ) {
        this.clientCallback = callback;
        this.cameraManager = cameraManager;
        this.callbackHandler = handler;
        this.tracker = tracker;
        this.serialClose = serialClose;
    }

    /**
     * A fresh thread is made on each start; its handler uses this object as its callback, so MSG_*
     * messages land in handleMessage.
     */
    private void startCameraThread() {
        this.cameraThread = new HandlerThread("Camera2");
        this.cameraThread.start();
        this.cameraHandler = new Handler(this.cameraThread.getLooper(), this);
    }

    /**
     * quitSafely lets messages already queued, such as descriptions and reader callbacks, finish
     * before the looper exits. The fields are cleared, so receiver changes made after stop go
     * straight to pendingPreviewReceivers.
     */
    private void stopCameraThread() {
        if (null == this.cameraThread) {
            return;
        }

        this.cameraThread.quitSafely();

        this.cameraThread = null;
        this.cameraHandler = null;
    }

    /**
     * The device callback receives its results on the camera thread; an access or permission
     * failure propagates to start, which posts it to the client as an error.
     */
    private void openCamera() throws Exception, SecurityException {
        if (null != this.deviceCallback) {
            return;
        }
        if (null == this.cameraId) {
            return;
        }

        this.deviceCallback = new DeviceStateCallback();

        this.cameraManager.openCamera(this.cameraId, this.deviceCallback, this.cameraHandler);
    }

    /**
     * Steps run in this order so nothing from the old session survives: the generation bump voids
     * any queued async session creation, the focus reset is cancelled, the pending callback is
     * released so a late onConfigured closes its session, then the live session is closed and any
     * pending autofocus is cancelled.
     */
    private void closeSession() {
        this.sessionGeneration++;

        if (null != this.focusResetTask) {
            this.callbackHandler.removeCallbacks(this.focusResetTask);
        }

        if (null != this.sessionCallback) {
            this.sessionCallback.release();
            this.sessionCallback = null;
        }

        if (null != this.captureSession) {
            this.captureSession.close();
            this.captureSession = null;
        }

        if (null != this.captureManager) {
            this.captureManager.cancelPendingAutoFocus();
            this.captureManager = null;
        }
    }

    /**
     * Setters only store values; nothing reaches the camera until commit.
     */
    private class StreamSettings implements StreamConfiguration {
        int[] previewSize;
        int[] pictureSize;
        boolean recordingHint;

        @Override
        public void commit() {
            // The current session is torn down first, because the readers and the preview builder
            // are rebuilt for the new sizes and a session must list every surface its requests
            // target.
            closeSession();

            reconfigure();
        }

        /**
         * Formats are fixed here, YUV_420_888 for frames and JPEG for pictures, so the requested
         * format is ignored.
         */
        @Override
        public void setPreviewFormat(int format_id) {
        }

        @Override
        public void setPreviewSize(int[] size) {
            previewSize = size;
        }

        @Override
        public void setPictureFormat(int format_id) {
        }

        @Override
        public int[] getPictureSize() {
            return pictureSize;
        }

        @Override
        public void setPictureSize(int[] size) {
            pictureSize = size;
        }

        @Override
        public void setRecordingHint(boolean hint) {
            recordingHint = hint;
        }
    }

    private class CaptureParameters implements CaptureParameterSet {
        /**
         * Any key other than the two handled reads as 0.
         */
        @Override
        public int getInteger(int key) {
            switch (key) {
                case 0: // JPEG quality
                    return jpegQuality;
                case 1: // preview frame rate
                    return targetFps;
                default:
                    return 0;
            }
        }

        @Override
        public boolean setInteger(int key, int value) {
            switch (key) {
                case 0: // JPEG quality
                    jpegQuality = (byte)value;
                    return true;
                case 1: // preview frame rate
                    // A new rate is written into the preview builder and sent at once when a
                    // session exists; without a builder the value waits for onSessionReady, which
                    // applies it.
                    targetFps = value;
                    applyFpsRange();
                    updateRepeatingRequest();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Skipped when there are no receivers, so a session without listeners carries no YUV stream.
     * Any old reader is released before a new one is sized to the preview; it allows two buffers,
     * and its listener runs on the camera thread.
     */
    private void setupFrameReader() {
        if (previewReceivers.isEmpty()) {
            return;
        }
        SharedImageReader reader = this.frameImageReader;
        if (null != reader) {
            reader.release();
            this.frameImageReader = null;
        }
        ImageDescription description = this.previewImageDescription;
        ImageReader ir = ImageReader.newInstance(description.width, description.height, ImageFormat.YUV_420_888, 2);
        ir.setOnImageAvailableListener(frameReader -> onFrameAvailable(frameReader), this.cameraHandler);
        this.frameImageReader = new SharedImageReader(ir);
    }

    /**
     * Any old reader is released first. A new one is made only for a positive size, since
     * configureStreamSizes leaves width and height at zero when no picture size was set.
     */
    private void setupPictureReader() {
        SharedImageReader reader = this.pictureImageReader;
        if (null != reader) {
            reader.release();
            this.pictureImageReader = null;
        }

        ImageDescription description = this.pictureImageDescription;
        int width  = description.width;
        int height = description.height;

        if (width > 0 && height > 0) {
            ImageReader ir = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
            ir.setOnImageAvailableListener(this.pictureListener, this.cameraHandler);
            this.pictureImageReader = new SharedImageReader(ir);
        }
    }

    /**
     * Runs on the camera thread. The JPEG description and pictureRotation are attached before the
     * image goes out, and for each picture the observer gets onConfigure before onCaptured.
     */
    private ImageReader.OnImageAvailableListener pictureListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            long elapsed = SystemClock.elapsedRealtime() - pictureRequestTime;
            String msg = "onImageAvailable " + elapsed;
            if (null != pictureObserver) {
                TimedImage<Image> timgImg = pictureImageReader.acquireNextImage();
                if (null != timgImg) {
                    if (null != jpegDescription) {
                        timgImg.setOrientedDescription(jpegDescription, pictureRotation);

                        pictureObserver.onConfigure(jpegDescription, null);
                    }

                    pictureObserver.onCaptured(timgImg, null);
                }
            }
        }
    };

    /**
     * Each receiver gets its own reference through retain before its call, and the reference from
     * acquisition is released afterwards. With no receivers the image is freed at once; with two
     * receivers it ends with two holders.
     */
    private void dispatchPreviewFrame(TimedImage<Image> img) {
        final ImageDescription description = this.frameDescription;
        if (null != description) {
            img.setDescription(description);
        }
        for (PreviewReceiver receiver : this.pendingPreviewReceivers) {
            img.retain();
            receiver.onPreviewFrame(img);
        }
        img.release();
    }

    /**
     * Drains every image the reader has ready; a failed acquire counts as an empty queue and ends
     * the loop.
     */
    private void onFrameAvailable(ImageReader reader) {

        for (; ; ) {
            TimedImage<Image> timg = null;
            try {
                timg = frameImageReader.acquireNextImage();
            } catch (Exception e) {
            }
            if (timg == null) {
                break;
            }
            dispatchPreviewFrame(timg);
        }
    }

    /**
     * Pushes the current preview description to three places: the holder's description consumer if
     * it offers one, the camera thread as frameDescription by message, and each caller-side
     * receiver's onPreviewConfigure.
     */
    private void dispatchPreviewConfigure() {
        SurfaceHolder holder = this.surfaceHolder;
        if (holder instanceof HasImageDescriptionConsumer) {
            Consumer<ImageDescription> consumer = ((HasImageDescriptionConsumer)holder).getImageDescriptorConsumer();
            if (null != consumer) {
                consumer.accept(previewImageDescription);
            }
        }

        if (null != this.cameraHandler) {
            this.cameraHandler.obtainMessage(Camera2.MSG_SET_FRAME_DESCRIPTION, this.previewImageDescription).sendToTarget();
        }

        for (PreviewReceiver receiver : this.previewReceivers) {
            receiver.onPreviewConfigure(this.previewImageDescription);
        }
    }

    private void setDescription(int type, ImageDescription desc) {
        switch (type) {
            case MSG_SET_FRAME_DESCRIPTION:
                frameDescription = desc;
                break;
            case MSG_SET_JPEG_DESCRIPTION:
                jpegDescription = desc;
                break;
        }
    }

    private static final int MSG_SET_FRAME_DESCRIPTION = 1;
    private static final int MSG_SET_JPEG_DESCRIPTION = 2;
    private static final int MSG_SET_PREVIEW_RECEIVER = 3;

    /**
     * Runs on the camera thread; returning false for other codes lets the Handler fall back to its
     * own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_FRAME_DESCRIPTION:
            case MSG_SET_JPEG_DESCRIPTION:
                setDescription(msg.what, (ImageDescription) msg.obj);
                break;
            case MSG_SET_PREVIEW_RECEIVER:
                pendingPreviewReceivers = (List<PreviewReceiver>)msg.obj;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Step by which zoomLevel moves on each zoom call.
     */
    private static final float ZOOM_MULTIPLIER = 0.05f;

    /**
     * Each call moves the factor one step within 1.0 to maxZoom, then crops the active array about
     * its centre. Example: on a 4000x3000 array the factor goes from 1.0 to 1.05, giving a ratio
     * of 0.952. Width keeps round(3809.5) = 3810, so 190 is cropped, trimmed to 184, giving left
     * 92 and right 3908. Height crops 143, trimmed to 136, giving top 68 and bottom 2932.
     */
    @Override
    public void zoom(boolean flag) {
        if (!isOpened() || null == requestBuilder) {
            return;
        }

        if (characteristicSet == null) {
            return;
        }
        float maxZoom = characteristicSet.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        String msg = "maxZoom = " + maxZoom;

        Rect activeRect = characteristicSet.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        if (activeRect == null) {
            return;
        }

        if (flag) { // 放大
            // Near the top the step shrinks to what is left: at 3.98 of a 4.0 maximum the offset
            // is 0.02, and the factor lands exactly on 4.0.
            float offset = (maxZoom - zoomLevel <= ZOOM_MULTIPLIER) ? (maxZoom - zoomLevel) : ZOOM_MULTIPLIER;
            zoomLevel += offset;
        } else { // 缩小
            // Likewise, at 1.03 the step is 0.03, so the factor lands on 1.0 rather than below it.
            float offset = (zoomLevel - ZOOM_MULTIPLIER < 1.0f) ? (zoomLevel - 1.0f) : ZOOM_MULTIPLIER;
            zoomLevel -= offset;
        }

        float ratio = 1.0f / zoomLevel;

        int croppedWidth = activeRect.width() - Math.round((float) activeRect.width() * ratio);
        int croppedHeight = activeRect.height() - Math.round((float) activeRect.height() * ratio);

        // Clearing the low three bits rounds the crop down to a multiple of 8, so 143 becomes 136
        // and halving it is exact.
        croppedWidth -= croppedWidth & 7;
        croppedHeight -= croppedHeight & 7;

        Rect zoomRect = new Rect(croppedWidth / 2, croppedHeight / 2, activeRect.width() - croppedWidth / 2, activeRect.height() - croppedHeight / 2);

        String msg2 = "ZOOM = " + zoomRect;
        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);

        // The crop lives in the preview builder; createPictureRequest copies it, so still pictures
        // share the zoom.
        updateRepeatingRequest();
    }

    /**
     * Returns false, changing nothing, when no preview size is set. Otherwise it rebuilds both
     * descriptions from the stream settings and the current display rotation, and sends the
     * picture description to the camera thread.
     */
    private boolean configureStreamSizes() throws Exception {

        int facing = this.characteristicSet.get(CameraCharacteristics.LENS_FACING);
        StreamSettings settings = this.streamSettings;
        int[] previewSize = settings.previewSize;
        int[] pictureSize = settings.pictureSize;

        if (null == previewSize) {
            return false;
        }

        int relativeRotation;

        {
            int sensorOrientation = this.characteristicSet.get(CameraCharacteristics.SENSOR_ORIENTATION);

            // The orientation comes from sensor orientation, lens facing and display rotation
            // through CameraUtil, then passes through getDisplayOrientation with the facing.
            relativeRotation = CameraUtil.getRelativeRotation(sensorOrientation, facing, this.displayRotation);
            relativeRotation = CameraUtil.getDisplayOrientation(facing, relativeRotation);
        }

        {
            int width  = previewSize[0];
            int height = previewSize[1];

            ImageDescription description = new ImageDescription();

            description.width  = width;
            description.height = height;
            description.orientation = relativeRotation;
            // bitDepth holds the negated display rotation, so 90 becomes -90.
            description.bitDepth = -this.displayRotation;

            this.previewImageDescription = description;
        }

        {
            Range<Integer>[] fpsRanges = this.characteristicSet.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        }

        {
            // With no picture size, this description stays at zero width and height, which makes
            // setupPictureReader skip the JPEG reader.
            ImageDescription description = new ImageDescription();

            if (null != pictureSize) {
                description.orientation = relativeRotation;
                description.width  = pictureSize[0];
                description.height = pictureSize[1];
            }

            this.pictureImageDescription = description;

            Handler hndl = this.cameraHandler;
            if (null != hndl) {
                hndl.obtainMessage(Camera2.MSG_SET_JPEG_DESCRIPTION, this.pictureImageDescription).sendToTarget();
            }
        }

        return true;
    }

    /**
     * True when the device accepts at least one AE metering region; supportsAfRegions does the
     * same for AF.
     */
    private boolean supportsAeRegions(CameraCharacteristics characteristics) {
        return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) >= 1;
    }

    private boolean supportsAfRegions(CameraCharacteristics characteristics) {
        return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
    }

    /**
     * Builds a still-capture request aimed at the JPEG reader. It returns null if the device,
     * reader, preview builder or reader surface is missing. CameraCaptureManager2 receives it as
     * the picture request factory.
     */
    private CaptureRequest.Builder createPictureRequest() throws android.hardware.camera2.CameraAccessException {

        if (null == this.cameraDevice) {
            return null;
        }

        SharedImageReader reader = this.pictureImageReader;
        if (null == reader) {
            return null;
        }

        if (null == this.requestBuilder) {
            return null;
        }

        ImageReader ir = (ImageReader)reader.get();
        if (null == ir) {
            return null;
        }

        Surface surface = ir.getSurface();
        if (null == surface) {
            return null;
        }

        CaptureRequest.Builder builder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

        builder.addTarget(surface);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        // With torch selected, the still request keeps the torch flash mode and AE ON in place of
        // the stored AE mode.
        if (flashMode != CaptureRequest.FLASH_MODE_TORCH){
            builder.set(CaptureRequest.CONTROL_AE_MODE, aeMode);
        }else {
            builder.set(CaptureRequest.FLASH_MODE,CaptureRequest.FLASH_MODE_TORCH );
            builder.set(CaptureRequest.CONTROL_AE_MODE,CaptureRequest.CONTROL_AE_MODE_ON );
        }

        // The preview crop is copied, so a zoomed preview gives a zoomed picture.
        Rect cropRect = this.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);

        if(null != cropRect) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRect);
        }
        byte quality = jpegQuality;
        if(quality > 0) {
            builder.set(CaptureRequest.JPEG_QUALITY, quality);
        }
        return builder;
    }

    /**
     * Order matters: sizes first, then readers sized from them, then the descriptions are sent,
     * and only then the preview is attached, which adds the reader surfaces to the builder and the
     * session. Failures go to the tracker, not the client.
     */
    private void reconfigure()
    {
        try {
            if (this.configureStreamSizes()) {
                this.setupFrameReader();
                this.setupPictureReader();
                this.dispatchPreviewConfigure();
                this.attachPreviewSafely();
            }
        } catch (Exception e) {
            this.tracker.sendError(e);
        }
    }

    /**
     * Only stored; it selects the request template and the focus preference at the next session
     * build.
     */
    @Override
    public void setRecordingHint(boolean hint) {
        this.streamSettings.recordingHint = hint;
    }

    /**
     * Scans the cameras and returns true at the first one whose LENS_FACING equals 0. A camera
     * without that key ends the scan with false, and so does any failure.
     */
    @Override
    public boolean hasFrontFacingCamera()
    {
        try {
            String[] cameraIds = this.cameraManager.getCameraIdList();

            if (cameraIds.length == 0) {
                return false;
            }

            for (String cameraId : cameraIds) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);

                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (null == facing) {
                    return false;
                }
                else if (facing == 0) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
        }

        return false;
    }

    /**
     * The thread must exist before openCamera, since the device callback runs on its handler. Open
     * errors reach the client on callbackHandler; success arrives later through
     * DeviceStateCallback.
     */
    @Override
    public void start()
    {
        try {
            this.startCameraThread();
            this.openCamera();
        } catch (Exception exception) {
            postError(exception);
        }

        TLog.logi("Camera2", "Camera start");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        this.surfaceReady = true;

        // Any session built for an earlier surface is closed before a new one is attached to this
        // surface.
        this.closeSession();
        this.attachPreviewSafely();
    }

    private boolean isOpened() {
        return null != this.cameraDevice;
    }

    /**
     * For a SurfaceTextureHolder, the texture buffer is set to the preview size before it is
     * wrapped; other holders hand over their own surface. Returns null while the texture is not
     * available.
     */
    private Surface createPreviewSurface() {

        Surface surface;

        SurfaceHolder holder = this.surfaceHolder;

        if (holder instanceof SurfaceTextureHolder) {

            SurfaceTexture surfaceTexture = ((SurfaceTextureHolder)holder).getSurfaceTexture();
            if (null == surfaceTexture) {
                Log.w("Camera2", "texture is null");
                return null;
            }

            ImageDescription settings = this.previewImageDescription;
            surfaceTexture.setDefaultBufferSize(settings.width, settings.height);

            surface = new Surface(surfaceTexture);
        }
        else {
            surface = holder.getSurface();
        }

        return surface;
    }

    /**
     * Builds a fresh builder from the record or preview template, so settings from an earlier
     * builder are not carried over; focus, flash and fps are applied again in onSessionReady. The
     * JPEG surface is not a target here, since only still requests aim at it. Returns false on any
     * failure.
     */
    private boolean configureRequestBuilder(Surface surface) {

        int template;

        if (this.streamSettings.recordingHint) {
            template = CameraDevice.TEMPLATE_RECORD;
        }
        else {
            template = CameraDevice.TEMPLATE_PREVIEW;
        }
        try {

            String cameraId = this.cameraDevice.getId();
            CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);

            this.requestBuilder = this.cameraDevice.createCaptureRequest(template);
            this.requestBuilder.addTarget(surface);

            SharedImageReader reader = this.frameImageReader;
            if (null != reader) {
                this.requestBuilder.addTarget(((ImageReader)reader.get()).getSurface());
            }

            if (Camera2Support.isOpticalStabilizationSupported(characteristics)) {
                this.requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }
            return true;
        } catch (Exception exception) {
        }

        return false;
    }

    /**
     * The output list is the preview surface plus whichever readers exist, since every surface a
     * request targets must be among the session outputs. The result arrives through
     * sessionCallback on the camera thread; an access failure is dropped.
     */
    private void createCaptureSession(Surface surface) {

        this.sessionCallback = new SessionStateCallback();

        try {
            if (null != this.frameImageReader && null != pictureImageReader) {
                this.cameraDevice.createCaptureSession(
                        Arrays.asList(surface, ((ImageReader)this.frameImageReader.get()).getSurface(), pictureImageReader.get().getSurface()),
                        this.sessionCallback, this.cameraHandler);
            } else{
                if(null != pictureImageReader) {
                    this.cameraDevice.createCaptureSession(
                            Arrays.asList(surface,  pictureImageReader.get().getSurface()),
                            this.sessionCallback, this.cameraHandler);
                } else if (null != this.frameImageReader){
                    this.cameraDevice.createCaptureSession(
                            Arrays.asList(surface, ((ImageReader)this.frameImageReader.get()).getSurface()),
                            this.sessionCallback, this.cameraHandler);
                } else {
                    this.cameraDevice.createCaptureSession(
                            Arrays.asList(surface),
                            this.sessionCallback, this.cameraHandler);
                }
            }

        } catch (CameraAccessException exception) {
        }
    }

    /**
     * Writes the stored AE and flash modes into the preview builder; callers send the repeating
     * request again to apply them.
     */
    void applyFlashMode() {
        if (!this.isOpened() || null == this.requestBuilder) {
            return;
        }
        this.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, this.aeMode);
        this.requestBuilder.set(CaptureRequest.FLASH_MODE, this.flashMode);
    }

    /**
     * Sends the builder again as the repeating request with the given callback, forcing
     * CONTROL_MODE to auto each time. It does nothing without a device, session or builder, and
     * errors are dropped.
     */
    private void startRepeating(CameraCaptureSession.CaptureCallback callback) {

        if (!this.isOpened()) {
            return;
        }

        if (null == this.captureSession) {
            return;
        }

        if (null == this.requestBuilder) {
            return;
        }

        this.requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

        try {
            this.captureSession.setRepeatingRequest(this.requestBuilder.build(), callback, this.cameraHandler);
        } catch (Exception exception) {
        }
    }

    /**
     * Sets the AE region to the full active array with weight 0, replacing a region set by
     * autoFocus; it runs after each completed capture.
     */
    void applyExposureRegion() {
        if (null != this.requestBuilder && this.supportsAeRegions(this.characteristicSet.characteristics)) {
            Rect arraySize = this.characteristicSet.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            MeteringRectangle region = new MeteringRectangle(arraySize.left, arraySize.top, arraySize.width(), arraySize.height(), 0);
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{region});
        }
    }

    /**
     * Without autofocus support the mode is forced to OFF. Otherwise candidates are passed in
     * preference order: continuous video first under the recording hint and continuous picture
     * first without it, then auto, then off.
     */
    void applyFocusMode() {

        if (isAutoFocusActive()) {
            int afMode = Camera2Support.chooseMode(this.characteristicSet,
                    CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                    this.streamSettings.recordingHint ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                    this.streamSettings.recordingHint ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                    CaptureRequest.CONTROL_AF_MODE_AUTO,
                    CaptureRequest.CONTROL_AF_MODE_OFF);
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, afMode);

        } else {
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        }

    }

    /**
     * Sends the preview request again with the capture manager as callback; nothing happens before
     * a session is ready.
     */
    private void updateRepeatingRequest() {
        CameraCaptureManager2 capture = this.captureManager;
        if (null != capture) {
            capture.getCaptureCallback();
            startRepeating(capture);
        }
    }

    /**
     * One instance per open attempt. Its callbacks arrive on the camera thread and are reposted to
     * callbackHandler, where the released flag set by stop decides whether the result is still
     * wanted.
     */
    private class DeviceStateCallback extends CameraDevice.StateCallback {

        private boolean released;

        public void release() {
            this.released = true;
        }

        @Override
        public void onOpened(CameraDevice camera) {

            callbackHandler.post(() -> notifyOpened(camera));
        }

        /**
         * A device that opens after stop has given up on it is closed at once, through the serial
         * executor when serialClose is set, so the close queues behind other closes and session
         * creations.
         */
        private void notifyOpened(CameraDevice camera) {

            if (this.released) {
                if (serialClose) {
                    AsyncTask.SERIAL_EXECUTOR.execute(camera::close);
                }
                else {
                    camera.close();
                }
            }
            else {
                onDeviceOpened(camera);
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {

            Trackers.sendError("CAMERA2_DEVICE", ""+error, "id=%s", camera.getId());
            String msg = "onError: " + camera.getId() + " (" + error + ")";
            // The device field is left as it is, so that onDeviceError can match the camera
            // against the current device on callbackHandler.

            callbackHandler.post(() -> notifyError(camera, error));
        }

        private void notifyError(CameraDevice camera, int error) {

            onDeviceError(camera, error);
        }

        /**
         * Only the current device triggers stop; onDeviceDisconnected ignores a disconnect of an
         * older device.
         */
        @Override
        public void onDisconnected(CameraDevice camera) {

            callbackHandler.post(() -> onDeviceDisconnected(camera));

            tracker.sendEvent("CAMERA2_DEVICE_DISCONNECT");
        }

        @Override
        public void onClosed(CameraDevice camera) {

            callbackHandler.post(() -> notifyClosed(camera));
        }

        /**
         * Nothing is reported for an open attempt that was released.
         */
        private void notifyClosed(CameraDevice camera) {

            if (this.released) {
                return;
            }

            onDeviceClosed(camera);
        }
    }

    private void onDeviceDisconnected(CameraDevice camera) {
        if (this.cameraDevice != camera) {
            return;
        }

        stop();
    }

    /**
     * Clearing deviceCallback lets a later openCamera run again. The client hears onOpen before
     * reconfigure, which builds a session only if sizes and a ready surface already exist.
     */
    private void onDeviceOpened(CameraDevice camera) {

        this.deviceCallback = null;
        this.cameraDevice = camera;
        this.clientCallback.onOpen(this);

        this.reconfigure();
    }

    /**
     * The identity check drops closes of devices already replaced or cleared; stop clears
     * cameraDevice before closing it, so the close it causes calls no client callback here.
     */
    private void onDeviceClosed(CameraDevice camera) {
        if (this.cameraDevice != camera) {
            return;
        }

        this.deviceCallback = null;
        this.cameraDevice = null;

        this.clientCallback.onStop(this);
    }

    /**
     * Reports errors only for the current device, with a new empty exception as the cause.
     */
    private void onDeviceError(CameraDevice camera, int error) {
        if (this.cameraDevice != camera) {
            return;
        }

        this.clientCallback.onError(this, error, new Exception());
    }

    /**
     * Works like DeviceStateCallback for one session build: results are reposted to
     * callbackHandler, and they are dropped or the session is closed once closeSession has
     * released this callback.
     */
    private class SessionStateCallback extends CameraCaptureSession.StateCallback {

        private boolean released;

        public void release() {
            this.released = true;
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {

            callbackHandler.post(() -> notifyConfigured(session));
        }

        private void notifyConfigured(CameraCaptureSession session) {

            if (this.released) {
                session.close();
            }
            else {
                onSessionConfigured(session);
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {

            callbackHandler.post(() -> notifyFailed(session));
        }

        private void notifyFailed(CameraCaptureSession session) {

            if (this.released) {
                return;
            }

            onSessionFailed(session);
        }
        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            callbackHandler.post(() -> onSessionClosed(session));
        }
    }

    /**
     * Any failure while readying the session goes to the tracker rather than the client.
     */
    private void onSessionConfigured(CameraCaptureSession session) {

        try {
            this.onSessionReady(session);
        } catch (Throwable throwable) {
            this.tracker.sendErrorWithCode(0, throwable);
        }
    }

    /**
     * Order matters: the manager needs the session and the builder, focus, flash and fps go into
     * the builder before the first repeating request, and only then is the client told of the
     * configuration and the preview start.
     */
    private void onSessionReady(CameraCaptureSession session) throws Throwable {
        this.sessionCallback = null;
        this.captureSession = session;
        this.captureManager = new CameraCaptureManager2(this.requestBuilder,
                this::createPictureRequest, this.captureSession, this.callbackHandler, this.cameraHandler, this.tracker);
        this.captureManager.setCaptureListener(this::onCaptureCompleted);

        this.applyFocusMode();
        this.applyFlashMode();
        this.applyFpsRange();

        this.updateRepeatingRequest();

        this.clientCallback.onConfigure(this);

        this.dispatchPreviewConfigure();
        this.clientCallback.onPreviewStart(this);
    }

    /**
     * Listener set on the manager; it resets the AE region to the full array and sends the preview
     * request again.
     */
    private void onCaptureCompleted(CaptureRequest request, CaptureResult result) {
        applyExposureRegion();
        updateRepeatingRequest();
    }

    /**
     * Reports code 0 with an empty exception; captureSession is left as it was.
     */
    private void onSessionFailed(CameraCaptureSession session) {
        this.sessionCallback = null;
        this.clientCallback.onError(this, 0, new Exception());
    }

    /**
     * Only a close of the live session triggers cleanup; closes of replaced sessions are ignored.
     */
    private void onSessionClosed(CameraCaptureSession session) {
        if (this.captureSession != session) {
            return;
        }

        this.tracker.sendEvent("CAMERA2_SESSION_CLOSE");

        this.closeSession();
    }

    /**
     * The builder is left unchanged when no range qualifies.
     */
    private void applyFpsRange() {
        if (null == this.requestBuilder) {
            return;
        }
        Range<Integer> fpsRange = chooseFpsRange();
        if (null != fpsRange) {
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
    }

    /**
     * Accepts ranges whose lower bound is below the upper bound, whose lower bound is not negative
     * and whose upper bound is at most targetFps. A candidate replaces the best so far unless its
     * upper bound is lower or its span narrower, so ties go to the later range. Example, target
     * 30: [15,15] and [30,30] are flat, [24,60] is too fast, [7,30] is taken and [15,30] is
     * skipped as narrower, giving [7,30].
     */
    private Range<Integer> chooseFpsRange() {

        Range<Integer> bestRange = null;

        int targetFps = this.targetFps;

        try {
            CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(this.cameraId);
            Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

            if (null == fpsRanges || fpsRanges.length == 0) {
                return null;
            }

            for (Range<Integer> range : fpsRanges) {
                int lower = range.getLower();
                int upper = range.getUpper();

                // A range with an upper bound above 1000 is divided by 1000, so [15000,30000] is
                // read as [15,30].
                if (upper > 1000) {
                    lower /= 1000;
                    upper /= 1000;
                }

                boolean reject = ((lower == upper) || (lower < 0) || (upper > targetFps));

                if (reject) {
                    continue;
                }

                if (null != bestRange &&
                        (
                                (upper < bestRange.getUpper()) || // Must catch the upper limit
                                (upper - lower) < (bestRange.getUpper() - bestRange.getLower())) // Make sure we cover the maximum possible range
                ) {
                    continue;
                }

                bestRange = Range.create(lower, upper);
            }

            return bestRange;
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Stores the rotation for pictureListener, then asks the capture manager to lock focus;
     * without a session nothing happens.
     */
    @Override
    public void takePicture(int rotation) {
        pictureRotation = rotation;
        if (null != this.captureManager) {
            this.captureManager.startLockFocus();
        }
        TLog.logi("Camera2", "Camera takePicture");
    }

    /**
     * Same as takePicture(int) with rotation 0, but it also stamps the request time.
     */
    @Override
    public void takePicture() {
        pictureRequestTime = SystemClock.elapsedRealtime();
        pictureRotation = 0;
        if (null != this.captureManager) {
            this.captureManager.startLockFocus();
        }
        TLog.logi("Camera2", "Camera takePicture");
    }

    /**
     * Stored modes; applyFlashMode applies them to the preview builder and createPictureRequest to
     * still requests.
     */
    private int aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
    private int flashMode = CaptureRequest.FLASH_MODE_OFF;

    /**
     * Switching the torch always resets the AE mode to ON.
     */
    @Override
    public void setFlashlight (boolean flash) {
        this.aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
        if(flash){
            this.flashMode = CaptureRequest.FLASH_MODE_TORCH;
        }
        else{
            this.flashMode = CaptureRequest.FLASH_MODE_OFF;
        }
        this.applyFlashMode();
        this.updateRepeatingRequest();
    }

    @Override
    public void setFlashlight(int aeMode, int flashMode) {
        this.aeMode = aeMode;
        this.flashMode = flashMode;
        this.applyFlashMode();
        this.updateRepeatingRequest();
    }

    /**
     * True only for torch; any other flash mode reads as false.
     */
    @Override
    public boolean getFlashlight () {
        return this.flashMode == CaptureRequest.FLASH_MODE_TORCH;
    }

    @Override
    public int getFacing() {
        CameraCharacteristicSet2 charset = this.characteristicSet;
        if (charset == null) {
            return CameraCharacteristics.LENS_FACING_BACK;
        }
        // key 3 holds the lens facing
        return charset.getInteger(3);
    }

    /**
     * Ignored when the facing already matches or no camera has it. Otherwise the id and
     * characteristics are replaced. An open camera is stopped and restarted on a new thread with
     * the new id; a closed camera simply uses the new id at the next start.
     */
    @Override
    public void setFacing(int facing) {
        CameraCharacteristicSet2 charset = this.characteristicSet;
        if (null != charset && charset.getInteger(3) == facing) {
            return;
        }

        String newId = findCameraId(facing);
        if (null == newId) {
            return;
        }

        CameraCharacteristics characteristics;

        try {
            characteristics = this.cameraManager.getCameraCharacteristics(newId);
        } catch (Exception exception) {
            this.tracker.sendError(exception);
            return;
        }

        if (characteristics == null) {
            return;
        }

        this.cameraId = newId;
        this.characteristicSet = new CameraCharacteristicSet2(newId, characteristics);

        if (this.isOpened()) {
            this.stop();
            try {
                this.start();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public boolean isAutoFocusActive() {
        CameraCharacteristicSet2 charset = this.characteristicSet;
        if (charset == null) {
            return false;
        }
        int[] afModes = charset.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        // if null or empty, auto focus is not supported
        // if there's only CONTROL_AF_MODE_OFF, it's also not supported
        if (null == afModes || afModes.length == 0 || (afModes.length == 1 && afModes[0] == CaptureRequest.CONTROL_AF_MODE_OFF)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first id whose LENS_FACING equals facing, or null when the list is empty,
     * nothing matches or a query fails.
     */
    private String findCameraId(int facing) {
        try {
            String[] cameraIds = this.cameraManager.getCameraIdList();
            if (null == cameraIds || cameraIds.length == 0) {
                this.tracker.sendEvent("CAMERA2_EMPTY_CAMERA_LIST");
                return null;
            }

            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
                int mode = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (mode == facing) {
                    return cameraId;
                }
            }
        } catch (Throwable throwable) {
            this.tracker.sendError(throwable);
        }
        return null;
    }

    /**
     * Without an open device and a session, the callback gets false at once. Otherwise a box
     * around the tapped point becomes the AE region and, when autofocus is available, also the AF
     * region in AUTO mode. The preview repeats with it, then a single AF start trigger is captured
     * and the callback waits for onFocusComplete.
     */
    @Override
    public void autoFocus(float leftPercent, float topPercent, float sizePercent, CameraClient.AutoFocusCallback callback) {

        if (!isOpened() || this.captureSession == null) {
            if (null != callback) {
                callback.onAutoFocus(false, this);
            }
            return;
        }

        CameraCharacteristics characteristics = characteristicSet.characteristics;
        Rect arraySize  = characteristicSet.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int arrayWidth  = arraySize.width();
        int arrayHeight = arraySize.height();

        // The box half-size is 150/2000 of each array side, so on a 4000x3000 array it is 300 by
        // 225 and the region is 600 by 450.
        int boxWidth  = 150 * arrayWidth / 2000;
        int boxHeight = 150 * arrayHeight / 2000;

        // the sensor is rotated against the view: x follows the second coordinate, y the mirrored first
        int x = Math.max((int) (topPercent * (float) arrayWidth) - boxWidth, 0);
        // Example: left 0.25 and top 0.5 on 4000x3000 give x = 2000 - 300 = 1700 and y = 2250 -
        // 225 = 2025; both are clamped at 0 only on the low side.
        int y = Math.max((int) ((1.0f - leftPercent) * (float) arrayHeight) - boxHeight, 0);

        MeteringRectangle region = new MeteringRectangle(x, y, 2 * boxWidth, 2 * boxHeight, MeteringRectangle.METERING_WEIGHT_MAX);
        MeteringRectangle[] regions = { region };

        if (supportsAeRegions(characteristics)) {
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
        }

        boolean changeAfMode = isAutoFocusActive();

        if (changeAfMode) {

            // The repeating request gets an idle trigger, so the start trigger set below is sent
            // only in the single capture.
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);

            if (supportsAfRegions(characteristics)) {
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
            }
        }

        try {
            CameraCaptureSession session = this.captureSession;
            CaptureRequest request = this.requestBuilder.build();
            CameraCaptureManager2 manager = this.captureManager;
            manager.getCaptureCallback();
            session.setRepeatingRequest(request, manager, this.cameraHandler);
        } catch (Exception exception) {
            this.tracker.sendError(exception);
        }

        if (changeAfMode) {

            this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // Registers the callback with the manager, with onFocusComplete as the hook to run
            // when focusing completes.
            this.captureManager.replacePendingAutoFocus(this, callback, this::onFocusComplete);
            try {
                this.captureSession.capture(this.requestBuilder.build(), null, this.cameraHandler);
            } catch (Exception exception) {
                this.tracker.sendError(exception);
            }
        } else if (null != callback) {
            callback.onAutoFocus(false, this);
        }
    }

    /**
     * The client always hears success. If the session is still current, the trigger returns to
     * idle, and after 1.5 seconds focusResetTask restores the configured focus mode in place of
     * the AUTO mode set by the tap.
     */
    private void onFocusComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result, CameraClient.AutoFocusCallback callback) {

        callback.onAutoFocus(true, this);

        if (this.captureSession != session) {
            return;
        }

        this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        this.updateRepeatingRequest();

        if (null == this.focusResetTask) {
            this.focusResetTask = () -> {
                applyFocusMode();
                updateRepeatingRequest();
            };
        }

        this.callbackHandler.postDelayed(this.focusResetTask, 1500);
    }

    /**
     * Stops the repeating request but keeps the session; startPreview sends the request again.
     */
    @Override
    public void stopPreview()
    {
        CameraCaptureSession session = this.captureSession;

        if (null == session) {
            return;
        }

        try {
            session.stopRepeating();
        } catch (Exception exception) {

            this.tracker.sendError(exception);
        }
    }

    @Override
    public void startPreview() {

        CameraCaptureSession session = this.captureSession;

        if (null == session) {
            return;
        }

        try {
            CaptureRequest request = this.requestBuilder.build();
            CameraCaptureManager2 manager = this.captureManager;
            manager.getCaptureCallback();
            session.setRepeatingRequest(request, manager, this.cameraHandler);
        } catch (Exception exception) {

            this.tracker.sendError(exception);
        }
    }

    /**
     * Teardown order: the session goes first, then the open attempt is released so a late onOpened
     * closes its device, then the device and both readers go, and the thread quits last.
     */
    @Override
    public void stop()
    {
        this.closeSession();

        if (null != this.deviceCallback) {

            this.deviceCallback.release();
            this.deviceCallback = null;
        }
        if (null != this.cameraDevice) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }

        if (null != this.frameImageReader) {
            this.frameImageReader.release();
            this.frameImageReader = null;
        }
        if (null != this.pictureImageReader) {
            this.pictureImageReader.release();
            this.pictureImageReader = null;
        }
        zoomLevel=1.0f;
        this.stopCameraThread();
        TLog.logi("Camera2", "Camera stop");
    }

    /**
     * The session keeps running; this flag only blocks further attaches until the next
     * surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.surfaceReady = false;
    }

    /**
     * Failures go to both the tracker and the client, the client on callbackHandler.
     */
    void attachPreviewSafely()
    {
        try {

            this.attachPreviewSurface();
        } catch (Exception exception) {

            this.tracker.sendError(exception);

            postError(exception);
        }
    }

    /**
     * Does nothing until the device is open, the surface is created and the surface is valid;
     * configureRequestBuilder must succeed before a session is requested.
     */
    private void attachPreviewSurface() throws Exception
    {
        if (!this.isOpened()) {

            return;
        }

        if (!this.surfaceReady) {

            return;
        }

        SurfaceHolder holder = this.surfaceHolder;
        if (null == holder) {

            return;
        }

        Surface surface = this.createPreviewSurface();

        if (null == surface || !surface.isValid()) {

            return;
        }

        if (this.configureRequestBuilder(surface)) {

            // With serialClose, the session creation is queued through AsyncTask.SERIAL_EXECUTOR,
            // the same serial queue that closes devices, and then runs on callbackHandler while the
            // device and session are still current. This orders the two operations.
            if (this.serialClose) {

                this.createSessionAsync(surface);
            }
            else {

                this.createCaptureSession(surface);
            }
        }
    }

    /**
     * Errors from start and from the preview attach reach the client with code 1 on
     * callbackHandler.
     */
    private void postError(Exception exception) {

        this.callbackHandler.post(() -> clientCallback.onError(Camera2.this, 1, exception));
    }

    /**
     * Captures the device and generation now. When the queued task later runs on callbackHandler,
     * a stop, a device change or a closeSession in between makes it do nothing.
     */
    private void createSessionAsync(Surface surface) {
        CameraDevice device = this.cameraDevice;
        int generation = this.sessionGeneration;
        AsyncTask.SERIAL_EXECUTOR.execute(() -> callbackHandler.post(() -> {
            if (this.cameraDevice == device && this.sessionGeneration == generation) {
                createCaptureSession(surface);
            }
        }));
    }

    /**
     * A size change sends the current preview description again; the session is not rebuilt.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        String msg = "surfaceChanged " + " width = " + width + "  height = " + height;
        this.dispatchPreviewConfigure();
    }

    /**
     * Converts the rotation to degrees; the preview description is sent again only when the
     * rotation changed and a session exists.
     */
    @Override
    public void setDisplayRotation(int rotation)
    {
        rotation = SurfaceSupport.getRotationDegrees(rotation);

        if (this.displayRotation == rotation) {
            return;
        }

        this.displayRotation = rotation;

        if (null == this.captureSession) {
            return;
        }

        this.dispatchPreviewConfigure();
    }

    /**
     * Null and duplicate receivers are ignored, and the camera thread gets a copy of the list. The
     * first receiver added while a session exists or is being built forces a rebuild, since the
     * YUV reader is created only when receivers exist.
     */
    @Override
    public void addCameraPreviewReceiver(PreviewReceiver receiver) {
        if (null != receiver && !previewReceivers.contains(receiver)) {
            previewReceivers.add(receiver);
            List<PreviewReceiver> list = new ArrayList<>(previewReceivers);

            if (null != this.cameraHandler) {
                this.cameraHandler.obtainMessage(MSG_SET_PREVIEW_RECEIVER, list).sendToTarget();
            } else {
                pendingPreviewReceivers = list;
            }

            if (previewReceivers.size() == 1 && (this.sessionCallback != null || this.captureSession != null)) {
                this.closeSession();
                this.reconfigure();
            }
        }
    }

    /**
     * Makes the observer the only receiver unless it already is. A rebuild happens only if the
     * list was empty, for the same reader reason as in addCameraPreviewReceiver.
     */
    @Override
    public void setPreviewCaptureObserver(PreviewReceiver observer) {
        if (null != observer) {
            if (previewReceivers.size() != 1 || !previewReceivers.contains(observer)) {
                boolean invalidate = previewReceivers.isEmpty();
                previewReceivers.clear();
                previewReceivers.add(observer);

                List<PreviewReceiver> list = new ArrayList<>(previewReceivers);

                if (null != this.cameraHandler) {
                    this.cameraHandler.obtainMessage(MSG_SET_PREVIEW_RECEIVER, list).sendToTarget();
                } else {
                    pendingPreviewReceivers = list;
                }

                if (invalidate && (this.sessionCallback != null || this.captureSession != null)) {
                    this.closeSession();
                    this.reconfigure();
                }
            }
        }
    }
    /**
     * Only the list changes; the frame reader and the session stay in place.
     */
    @Override
    public void removeCameraPreviewReceiver(PreviewReceiver receiver) {
        if (previewReceivers.remove(receiver)) {
            List<PreviewReceiver> list = new ArrayList<>(previewReceivers);

            if (null != this.cameraHandler) {
                this.cameraHandler.obtainMessage(MSG_SET_PREVIEW_RECEIVER, list).sendToTarget();
            } else {
                pendingPreviewReceivers = list;
            }
        }
    }

    /**
     * Moves this callback from the old holder to the new one. After a switch, surfaceReady stays
     * false until the new holder reports surfaceCreated.
     */
    @Override
    public void addOutputTarget(SurfaceHolder holder)
    {
        SurfaceHolder oldHolder = this.surfaceHolder;
        if (null != oldHolder) {

            oldHolder.removeCallback(this);
            this.surfaceReady = false;
        }

        this.surfaceHolder = holder;
        this.surfaceHolder.addCallback(this);
    }

    /**
     * Edits to the returned settings take effect only on commit.
     */
    @Override
    @Nullable
    public StreamConfiguration getActiveStreamConfiguration()
    {
        return this.streamSettings;
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter()
    {
        return this.parameterSet;
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return previewImageDescription;
    }

    @Override
    public ImageDescription getPictureImageDescription() {
        return pictureImageDescription;
    }

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        if (pictureObserver == observer) {
            return;
        }
        pictureObserver = observer;
    }

    @Override
    public void setPictureStrategy(PictureStrategy pictureStrategy) {
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet()
    {
        return this.characteristicSet;
    }

    @Override
    public String toString() {
        return "Camera2";
    }
}
