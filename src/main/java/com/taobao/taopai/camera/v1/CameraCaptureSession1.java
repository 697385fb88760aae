/*
 * Holds one capture session's outputs and preview buffer pool, while the device wrapper calls its
 * package-private methods to configure, apply requests, deliver frames and pictures, and close.
 * Outputs are split by type at construction: the last surface holder and the last picture receiver
 * are kept, along with every preview receiver in order. setRepeatingRequest, capture, autoFocus
 * and openSession post work to the device instead of acting directly. Each state change reaches
 * the StateCallback through the handler.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ImageDescriptor;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.ObjectRecycler;
import com.taobao.tixel.api.android.camera.PictureReceiver;
import com.taobao.tixel.api.android.camera.PreviewReceiver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Capture session on top of a CameraDevice1.
 */
public class CameraCaptureSession1
{
    private static final String TAG = "CameraCaptureSession1";

    /**
     * Upper bound on the pool size and on buffers handed to the device at once.
     */
    private static final int PREVIEW_IMAGE_POOL_SIZE = 3;

    private final CameraDevice1 device;
    private final StateCallback stateCallback;
    private final Handler handler;

    private final SurfaceHolder surfaceHolder;
    private final PreviewReceiver[] previewReceivers;
    private final PictureReceiver pictureReceiver;

    /**
     * Non-null while an auto focus is pending; further requests are refused until notifyAutoFocus
     * clears it.
     */
    private Camera.AutoFocusCallback autoFocusCallback;

    /**
     * Created on the first applied request when there are preview receivers; while it is null,
     * refillImages does nothing.
     */
    private ObjectRecycler<ByteBuffer, TimedImage<ByteBuffer>> imageRecycler;
    /**
     * Buffers given to the device and not yet delivered back through dispatchPreviewFrame.
     */
    private int pendingImages = 0;
    /**
     * Set by close so a picture arriving afterwards does not restart preview.
     */
    private boolean closed;

    public CameraCaptureSession1(final CameraDevice1 device, List<Object> outputs, StateCallback stateCallback, Handler handler) {
        this.device = device;
        this.stateCallback = stateCallback;
        this.handler = handler;

        SurfaceHolder holder = null;
        ArrayList<PreviewReceiver> previewReceivers = new ArrayList<>();
        PictureReceiver pictureReceiver = null;

        // A later holder or picture receiver replaces an earlier one; preview receivers
        // accumulate.
        for (Object output : outputs) {
            if (output instanceof SurfaceHolder) {
                holder = (SurfaceHolder)output;
            }
            else if (output instanceof PreviewReceiver) {
                previewReceivers.add((PreviewReceiver)output);
            }
            else if (output instanceof PictureReceiver) {
                pictureReceiver = (PictureReceiver)output;
            }
        }

        this.surfaceHolder = holder;
        this.previewReceivers = previewReceivers.toArray(new PreviewReceiver[0]);
        this.pictureReceiver = pictureReceiver;
    }

    private void queueImages() {
        // Tops the device up to three pending buffers, stopping early if the pool has none free or
        // the device refuses one; with one pending, at most two are added.
        while (this.pendingImages < PREVIEW_IMAGE_POOL_SIZE) {
            TimedImage<ByteBuffer> image = this.imageRecycler.acquire();
            if (null == image) {
                break;
            }

            if (!this.device.addPreviewBuffer(image)) {
                break;
            }

            this.pendingImages++;
        }
    }

    private void resetImagePool() {
        // Dropping the recycler makes the next processRequest allocate a new pool sized for the
        // current preview.
        this.pendingImages = 0;
        this.device.releasePreviewBuffers();
        this.imageRecycler = null;
    }

    private void postActive() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CameraCaptureSession1.this.stateCallback.onActive(CameraCaptureSession1.this);
            }
        });
    }

    private void postClosed() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CameraCaptureSession1.this.stateCallback.onClosed(CameraCaptureSession1.this);
            }
        });
    }

    private void postConfigured() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CameraCaptureSession1.this.stateCallback.onConfigured(CameraCaptureSession1.this);
            }
        });
    }

    void onIdle() {
    }

    void processCapture(CaptureRequest1 request) {
        try {
            // A failed picture is reported as a configure failure.
            this.device.takePicture();
        }
        catch (Exception e) {
            postConfigureFailed(e);
        }
    }

    void processRequest(final CaptureRequest1 request) {
        // A size change needs the preview stopped and old buffers released before the device
        // applies it, since the buffers were sized for the old frame.
        boolean needsConfiguration = this.device.isPreviewSizeChanged(request);

        if (needsConfiguration) {
            // stop the preview and drop the old buffers before resizing.
            try {
                this.device.stopPreview();
            }
            catch (Exception e) {
                // ignored.
            }

            this.resetImagePool();
        }

        int callbackFlags;
        try {
            callbackFlags = device.applyRequest(request, needsConfiguration);
        }
        catch (Exception e) {
            postConfigureFailed(e);
            return;
        }

        // The pool is built once per size, and receivers get onPreviewConfigure before any frames
        // of that configuration arrive.
        if ((0 < this.previewReceivers.length) && (null == this.imageRecycler)) {
            this.allocateImagePool(request);
            this.queueImages();

            CameraCharacteristics1 characteristics = this.device.getCharacteristics();
            ImageDescriptor imageDescriptor = new ImageDescriptor();
            imageDescriptor.width = characteristics.orientation;
            imageDescriptor.height = characteristics.facingId;
            imageDescriptor.format = request.previewSize[0];
            imageDescriptor.rowStride = request.previewSize[1];

            int orientationCompensation = CameraUtil.computeOrientationCompensation(characteristics.facingId, request.displayOrientation);

            for (PreviewReceiver previewReceiver : previewReceivers) {
                previewReceiver.onPreviewConfigure(imageDescriptor);
            }
        }

        try {
            this.device.startPreview();
        }
        catch (Exception e) {
            postConfigureFailed(e);
            return;
        }

        try {
            this.device.handleCallbackFlags(callbackFlags);
        }
        catch (Exception e) {
            postConfigureFailed(e);
            return;
        }

        // Active is posted only after preview has started and the callback flags were handled; any
        // failure before this posts a configure failure instead.
        this.postActive();
    }

    void configure() {
        try {
            // Binds the surface holder as the preview display; only success posts onConfigured.
            this.device.setPreviewDisplay(this.surfaceHolder);
        }
        catch (Exception e) {
            this.postConfigureFailed(e);
            return;
        }
        this.postConfigured();
    }

    /*package*/ void close() {
        try {
            // A stop failure is reported but the rest still runs: buffers are dropped, any pending
            // auto focus fails, and closed is set before onClosed is posted.
            this.device.stopPreview();
        }
        catch (Exception e) {
            this.postConfigureFailed(e);
        }

        this.resetImagePool();
        notifyAutoFocus(false);
        this.closed = true;
        this.postClosed();
    }

    public void autoFocus(Camera.Area area, Camera.AutoFocusCallback callback) {
        // Only one auto focus may be pending at a time; the callback is held until
        // notifyAutoFocus.
        if (null != this.autoFocusCallback) {
            Log.error(TAG, "auto focus already started");
            return;
        }

        this.autoFocusCallback = callback;
        this.device.postFocusArea(this, area);
    }

    void refillImages() {
        if (null == this.imageRecycler) {
            return;
        }

        this.queueImages();
    }

    public void setRepeatingRequest(CaptureRequest1 request) {
        this.device.postRequest(this, request);
    }

    public void capture(CaptureRequest1 request) {
        this.device.postStartRepeating(this, request);
    }

    public void openSession() {
        this.device.requestSessionClose(this);
    }

    void cancelAutoFocus(final Camera.Area area) {
        try {
            // Sets the focus area only when the camera supports at least one, then starts focus;
            // any failure is reported as a configure failure.
            if (this.device.getCharacteristics().maxFocusAreas > 0) {
                this.device.setFocusAreas(new Camera.Area[]{area});
            }
            this.device.startAutoFocus();
        }
        catch (Exception e) {
            postConfigureFailed(e);
        }
    }

    private void allocateImagePool(CaptureRequest1 request) {
        // One and a half bytes per pixel with 16 pixels of padding on each dimension; 1280x720
        // gives 1296*736*3/2 = 1430784 bytes.
        int frameSize = (request.previewSize[0] + 16) * (request.previewSize[1] + 16) * 3 / 2;
        this.imageRecycler = new ObjectRecycler<ByteBuffer, TimedImage<ByteBuffer>>(PREVIEW_IMAGE_POOL_SIZE,
            recycler -> {
                TimedImage<ByteBuffer> entry = new TimedImage<>(ByteBuffer.allocate(frameSize), recycler);
                return entry;
            },
            recycler -> {
                onImageReleased(recycler);
            });
        this.pendingImages = 0;
    }

    private void postConfigureFailed(final Exception exception) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                stateCallback.onConfigureFailed(CameraCaptureSession1.this, exception);
            }
        });
    }

    private void onImageReleased(ObjectRecycler<?, ?> recycler) {
        // Each image returned to the pool asks the device to pause.
        this.device.requestPause();
    }

    /*package*/ void notifyAutoFocus(final boolean success) {
        // The callback is cleared before being invoked so it may start a new focus; the camera
        // argument is always null.
        Camera.AutoFocusCallback callback = autoFocusCallback;
        if (null == callback) {
            return;
        }
        this.autoFocusCallback = null;
        callback.onAutoFocus(success, null);
    }

    /*package*/ void dispatchPreviewFrame(TimedImage<ByteBuffer> frame) {
        // One buffer came back from the device, so the pending count drops before the refill
        // below.
        this.pendingImages--;

        long stamp = SystemClock.elapsedRealtimeNanos();
        frame.setTimestamp(stamp);
        Log.verboseFormatted(TAG, "preview frame %d", stamp);

        try {
            // A retain follows each receiver's call, and the finally block releases once even if a
            // receiver throws.
            for (PreviewReceiver previewReceiver : previewReceivers) {
                previewReceiver.onPreviewFrame(frame);
                frame.retain();
            }
        } finally {
            frame.release();
        }

        // Freed slots are refilled right away.
        this.queueImages();
    }

    /*package*/ void dispatchPictureData(byte[] data, Object meta) {
        PictureReceiver receiver = pictureReceiver;
        if (null != receiver) {
            receiver.onPictureData(data, meta);
        }

        // After a picture the preview is restarted unless the session has been closed.
        if (!this.closed) {
            try {
                this.device.startPreview();
            }
            catch (Exception e) {
                this.postConfigureFailed(e);
            }
        }
    }

    /**
     * Every method is invoked from a runnable posted to the session's handler.
     */
    public interface StateCallback
    {
        void onActive(CameraCaptureSession1 session);

        void onClosed(CameraCaptureSession1 session);

        void onConfigured(CameraCaptureSession1 session);

        void onConfigureFailed(CameraCaptureSession1 session, Exception exception);
    }
}
