/*
 * Wraps one opened legacy Camera and serializes its work onto a dedicated HandlerThread. Entry
 * points post Runnables or Msg codes to handler, and every Camera callback forwards its data as a
 * message too, so CameraCallbacks.handleMessage dispatches the work to the device's private
 * methods on that thread. A CameraCaptureSession1 is created there, configured when installed and
 * closed when replaced. The session drives the camera through applyRequest, startPreview,
 * addPreviewBuffer and the other package methods. Preview frames come back as byte arrays that are
 * matched by identity to the TimedImage registered in previewBuffers before reaching the session.
 * A RELEASE message closes the session, releases the camera, quits the thread and posts onClosed
 * to the caller's handler.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.util.ArrayUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraDevice1 {
    private final StateCallback stateCallback;
    private final Handler callbackHandler;
    private final CameraCallbacks callbacks = new CameraCallbacks();
    /**
     * Images whose backing arrays were given to addCallbackBuffer; a slot is set to null when its
     * frame returns, and null slots are reused, so the list keeps its length until
     * releasePreviewBuffers clears it.
     */
    private final ArrayList<TimedImage<ByteBuffer>> previewBuffers = new ArrayList<>();
    public int cameraId;
    private final Camera camera;
    private final CameraCharacteristics1 characteristics;
    /**
     * True from startSmoothZoom until stopSmoothZoom, so applySmoothZoom stops a running zoom
     * before starting another.
     */
    private boolean smoothZooming;
    private CameraCaptureSession1 captureSession;
    /**
     * Last request written by applyRequest; while null, isZoomChanged and isPreviewSizeChanged
     * both report true.
     */
    private CaptureRequest1 currentRequest;
    private final HandlerThread handlerThread;
    private final Handler handler;

    public CameraDevice1(int cameraId, Camera camera, CameraCharacteristics1 characteristics, HandlerThread handlerThread,
                         StateCallback stateCallback, Handler callbackHandler) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.stateCallback = stateCallback;
        this.callbackHandler = callbackHandler;
        this.characteristics = characteristics;
        this.handlerThread = handlerThread;
        // The same CameraCallbacks object handles this handler's Msg codes and all Camera
        // callbacks, so camera events and posted work meet on one looper.
        this.handler = new Handler(handlerThread.getLooper(), callbacks);
        camera.setErrorCallback(callbacks);
    }

    /**
     * Runs on the camera thread via Msg.RELEASE. The order is: close the session, release the
     * Camera, quit the looper safely so messages already due still run, then post onClosed. A
     * failing Camera.release is only logged, and the quit and notification still follow.
     */
    private void release() {
        setCaptureSession(null);
        try {
            camera.release();
        } catch (Exception err) {
            Log.error("CameraDevice1", "error releasing Camera", err);
        }
        handlerThread.quitSafely();
        notifyClosed();
    }

    /**
     * From Camera Thread
     */
    private void pauseCaptureSession() {
        // Reached through requestPause; the session is read into a local so the null check and the
        // call see the same value.
        CameraCaptureSession1 session = captureSession;
        if (null == session) {
            return;
        }
        session.refillImages();
    }

    private void resumeCaptureSession() {
        CameraCaptureSession1 session = captureSession;
        if (null == session) {
            return;
        }
        session.onIdle();
    }

    /**
     * Reached through handleCallbackFlags when applyRequest returned bit 0; it zooms toward
     * currentRequest.zoom, and any failure is logged rather than thrown.
     */
    private void applySmoothZoom() {
        try {
            if (smoothZooming) {
                stopSmoothZoom();
            }
            startSmoothZoom(currentRequest.zoom);
        } catch (Exception err) {
            Log.error("CameraDevice1", "smooth zoom", err);
        }
    }

    private void stopSmoothZoom() throws Exception {
        camera.stopSmoothZoom();
        smoothZooming = false;
    }

    /**
     * Lazily fills characteristics.maxZooms and zoomRatios for the current preview size, writing
     * into the object CameraManager1 caches, so the values persist across later opens of the same
     * camera. Example: with three supported sizes and a request using the second, index 1 is
     * queried on first use; later requests with that size skip the query because maxZooms[1] is no
     * longer zero. A camera reporting a max zoom of 0 is queried again on every call.
     */
    private void updateZoomInfo() throws Exception {
        if (!characteristics.zoomSupported) {
            return;
        }

        // Depends on currentRequest already being set, which holds because applyRequest assigns it
        // just before calling this.
        int currentIndex = ArrayUtil.indexOf(characteristics.supportedPreviewSizes, currentRequest.previewSize);
        if (currentIndex < 0) {
            Log.errorFormatted("CameraDevice1", "unexpected current preview size: %dx%d", currentRequest.previewSize[0],
                    currentRequest.previewSize[1]);
            return;
        }
        if (0 == characteristics.maxZooms[currentIndex]) {
            Camera.Parameters params = camera.getParameters();
            characteristics.maxZooms[currentIndex] = params.getMaxZoom();
            characteristics.zoomRatios[currentIndex] = CameraParamConverter.toIntArray(params.getZoomRatios());
        }
    }

    /**
     * Posted to the caller's callbackHandler rather than run on the camera thread, which is
     * already quitting.
     */
    private void notifyClosed() {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                stateCallback.onClosed(CameraDevice1.this);
            }
        });
    }

    void stopPreview() throws Exception {
        camera.stopPreview();
    }

    /**
     * callbacks serves as both shutter and JPEG callback, with raw and postview skipped; onShutter
     * posts RESUME_CAPTURE_SESSION and onPictureTaken posts SESSION_DATA.
     */
    void takePicture() throws Exception {
        camera.takePicture(callbacks, null, null, callbacks);
    }

    public CameraCharacteristics1 getCharacteristics() {
        return characteristics;
    }

    /**
     * Asynchronous; the session is paused on the camera thread, and the matching resume message is
     * posted by onShutter.
     */
    void requestPause() {
        handler.obtainMessage(Msg.PAUSE_CAPTURE_SESSION).sendToTarget();
    }

    /**
     * Closes the previous session before installing and configuring the new one, so at most one
     * session is attached; passing null only closes.
     */
    private void setCaptureSession(CameraCaptureSession1 session) {
        CameraCaptureSession1 base = this.captureSession;
        if (null != base) {
            base.close();
        }
        this.captureSession = session;
        if (null != session) {
            session.configure();
        }
    }

    /**
     * Releases each registered image still held and empties the list; slots already nulled by
     * takePreviewBuffer belong to the session and are skipped. Frames returned afterwards no
     * longer match and are dropped by handlePreviewFrame.
     */
    void releasePreviewBuffers() {
        for (AtomicRefCounted ref : previewBuffers) {
            if (null == ref) {
                continue;
            }
            ref.release();
        }
        previewBuffers.clear();
    }

    /**
     * The buffered preview callback delivers frames only into arrays supplied through
     * addPreviewBuffer.
     */
    void startPreview() throws Exception {
        camera.setPreviewCallbackWithBuffer(callbacks);
        camera.startPreview();
    }

    public CaptureRequest1.Builder createRequestBuilder() {
        return new CaptureRequest1.Builder(characteristics);
    }

    /**
     * Runs on the camera thread via openCaptureSession; the new session replaces and closes any
     * previous one.
     */
    private void createCaptureSession(List<Object> targets, CameraCaptureSession1.StateCallback callback,
                                      Handler callbackHandler) {
        CameraCaptureSession1 session = new CameraCaptureSession1(this, targets, callback, callbackHandler);
        setCaptureSession(session);
    }

    /**
     * Consulted only on the smooth-zoom path of applyRequest.
     */
    private boolean isZoomChanged(CaptureRequest1 request) {
        if (null == currentRequest) {
            return true;
        }
        return currentRequest.zoom != request.zoom;
    }

    /**
     * Matches by array identity, since the Camera returns the same byte[] that was passed to
     * addCallbackBuffer. Nulling the slot hands the image to the caller and frees the slot for
     * reuse.
     */
    private TimedImage<ByteBuffer> takePreviewBuffer(byte[] buffer) {
        for (int i = 0, length = previewBuffers.size(); i < length; ++i) {
            TimedImage<ByteBuffer> base = previewBuffers.get(i);
            if ((null != base) && (buffer == base.get().array())) {
                previewBuffers.set(i, null);
                return base;
            }
        }
        return null;
    }

    public void openCaptureSession(final List<Object> targets, final CameraCaptureSession1.StateCallback callback,
                                   final Handler callbackHandler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createCaptureSession(targets, callback, callbackHandler);
            }
        });
    }

    /**
     * Compares array references, not contents, so two requests with equal sizes held in separate
     * arrays count as changed.
     */
    boolean isPreviewSizeChanged(CaptureRequest1 request) {
        if (null == currentRequest) {
            return true;
        }
        return currentRequest.previewSize != request.previewSize;
    }

    /**
     * An unregistered array has no image, so there is nothing to release. A registered frame that
     * arrives with no session is released so the image is not leaked.
     */
    private void handlePreviewFrame(byte[] buffer) {
        TimedImage<ByteBuffer> image = takePreviewBuffer(buffer);
        if (null == image) {
            // obsoleted
            Log.info("CameraDevice1", "discarding obsoleted preview frame: " + buffer);
            return;
        }

        CameraCaptureSession1 session = this.captureSession;
        if (null == session) {
            Log.error("CameraDevice1", "unexpected preview buffer: " + image);
            image.release();
            return;
        }

        session.dispatchPreviewFrame(image);
    }

    /**
     * @return callback flags; bit 0 is set when the zoom has to be applied by smooth zoom
     */
    int applyRequest(CaptureRequest1 request, boolean immediate) throws Exception {
        // Reads the current Parameters, overwrites every field the request carries and writes them
        // back in one setParameters call, while display orientation is set on the Camera directly.
        // Example: with zoom and smooth zoom supported, immediate false and zoom going from 0 to
        // 5, setZoom is skipped and 1 is returned so handleCallbackFlags can start a smooth zoom
        // to 5.
        int ext = 0;
        Camera.Parameters params = camera.getParameters();
        camera.setDisplayOrientation(request.displayOrientation);
        // set camera parameters
        params.setPreviewSize(request.previewSize[0], request.previewSize[1]);
        params.setPreviewFormat(request.previewFormat);
        params.setPreviewFpsRange(request.fpsRange[0], request.fpsRange[1]);
        params.setPictureSize(request.pictureSize[0], request.pictureSize[1]);
        params.setPictureFormat(request.pictureFormat);
        // A null name from the converter leaves the camera's current flash mode in place; focus
        // below follows the same rule.
        String flash = CameraParamConverter.getFlashModeName(request.flashMode, params);
        if (null != flash) {
            params.setFlashMode(flash);
        }
        String focus = CameraParamConverter.focusModeName(request.focusMode);
        if (null != focus) {
            params.setFocusMode(focus);
        }

        CameraCharacteristics1 local = characteristics;
        if (local.videoStabilizationSupported) {
            params.setVideoStabilization(request.videoStabilization);
        }
        params.setRecordingHint(request.recordingHint);
        // apply changes
        if (local.zoomSupported) {
            // When immediate is set, or the camera lacks smooth zoom, the zoom goes straight into
            // the parameters.
            if (immediate || !local.smoothZoomSupported) {
                params.setZoom(request.zoom);
            } else if (isZoomChanged(request)) {
                // zoom changed, applied later by smooth zoom
                ext = 1;
            }
        }
        camera.setParameters(params);
        // Assigned only after setParameters succeeds, so if it throws, the previous request stays
        // current.
        currentRequest = request;
        // A zoom-info failure is logged, so a parameter change that was applied is still reported
        // with its flags.
        try {
            updateZoomInfo();
        } catch (Exception err) {
            Log.error("CameraDevice1", "doUpdateZoomInfo", err);
        }
        return ext;
    }

    /**
     * The result arrives in CameraCallbacks.onAutoFocus, which restores continuous video focus and
     * forwards success to the session.
     */
    void startAutoFocus() throws Exception {
        camera.autoFocus(callbacks);
    }

    /**
     * This helper and the other post helpers below run a session method on the camera thread.
     */
    void postRequest(final CameraCaptureSession1 session, final CaptureRequest1 request) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                session.capture(request);
            }
        });
    }

    private void startSmoothZoom(int zoom) throws Exception {
        camera.startSmoothZoom(zoom);
        smoothZooming = true;
    }

    /**
     * Ignores the close of a session that was already replaced, so a late message cannot detach
     * the current one.
     */
    private void onSessionClosed(CameraCaptureSession1 session) {
        CameraCaptureSession1 base = this.captureSession;
        if (base != session) {
            return;
        }
        setCaptureSession(null);
    }

    void handleCallbackFlags(int callbackFlags) throws Exception {
        // bit 0: zoom changed
        if ((callbackFlags & 1) > 0) {
            applySmoothZoom();
        }
    }

    void setPreviewDisplay(SurfaceHolder sh) throws Exception {
        camera.setPreviewDisplay(sh);
    }

    /**
     * On failure the image is released and false returned, so the caller keeps no ownership. On
     * success the device holds the image until its frame returns or releasePreviewBuffers runs.
     */
    boolean addPreviewBuffer(TimedImage<ByteBuffer> image) {
        try {
            camera.addCallbackBuffer(image.get().array());
        } catch (Exception err) {
            Log.error("CameraDevice1", "failed to add preview buffer", err);
            image.release();
            return false;
        }
        // keep the image so the returned frame can be matched to it, reusing a free slot if any
        int position = -1;
        for (int i = 0, length = previewBuffers.size(); i < length; ++i) {
            if (previewBuffers.get(i) == null) {
                position = i;
            }
        }
        if (position >= 0) {
            previewBuffers.set(position, image);
        } else {
            previewBuffers.add(image);
        }
        return true;
    }

    void postStartRepeating(final CameraCaptureSession1 session, final CaptureRequest1 request) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                session.processRequest(request);
            }
        });
    }

    void postFocusArea(final CameraCaptureSession1 session, final Camera.Area area) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                session.cancelAutoFocus(area);
            }
        });

    }

    /**
     * Switches to FOCUS_MODE_AUTO with the given areas; onAutoFocus later clears the areas and
     * returns to continuous video. Errors are logged, not thrown.
     */
    void setFocusAreas(Camera.Area... areas) {
        try {
            Camera.Parameters params = camera.getParameters();
            params.setFocusAreas(Arrays.asList(areas));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(params);
        } catch (Exception err) {
            Log.error("CameraDevice1", "failed to apply zoom value", err);
        }
    }

    private void setSessionFlag(boolean success) {
        CameraCaptureSession1 session = this.captureSession;
        if (null == session) {
            return;
        }
        session.notifyAutoFocus(success);
    }

    /**
     * JPEG bytes from onPictureTaken go to the session, and are dropped when there is none.
     */
    private void handleSessionData(byte[] data) {
        CameraCaptureSession1 session = this.captureSession;
        if (null == session) {
            return;
        }
        session.dispatchPictureData(data, null);
    }

    /**
     * Returns at once; teardown runs on the camera thread after messages already queued, and
     * completion is signalled by StateCallback.onClosed.
     */
    public void requestRelease() {
        handler.sendEmptyMessage(Msg.RELEASE);
    }

    void requestSessionClose(CameraCaptureSession1 session) {
        handler.obtainMessage(Msg.CAPTURE_SESSION_CLOSED, session).sendToTarget();
    }

    /**
     * onOpened is posted by CameraManager1 and onClosed by notifyClosed. onError comes from
     * CameraManager1 with a null device when opening fails.
     */
    public interface StateCallback {
        void onOpened(CameraDevice1 cameraDevice);

        void onClosed(CameraDevice1 cameraDevice);

        void onError(CameraDevice1 cameraDevice, int expType, Exception error);
    }

    /**
     * Handler what codes: PREVIEW_FRAME and SESSION_DATA carry a byte[] in obj, SESSION_FLAG
     * carries the autofocus result in arg1, and CAPTURE_SESSION_CLOSED carries the session.
     */
    private static final class Msg {
        static final int PREVIEW_FRAME = 1;
        static final int PAUSE_CAPTURE_SESSION = 2;
        static final int RELEASE = 3;
        static final int CAPTURE_SESSION_CLOSED = 4;
        static final int SESSION_FLAG = 5;
        static final int RESUME_CAPTURE_SESSION = 6;
        static final int SESSION_DATA = 7;
    }

    /**
     * Each Camera callback here only posts a message, so the device state is changed by
     * handleMessage on the camera thread.
     */
    private class CameraCallbacks implements Handler.Callback, Camera.PreviewCallback,
            Camera.ErrorCallback, Camera.AutoFocusCallback, Camera.ShutterCallback, Camera.PictureCallback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Msg.PAUSE_CAPTURE_SESSION:
                    CameraDevice1.this.pauseCaptureSession();
                    break;
                case Msg.RESUME_CAPTURE_SESSION:
                    CameraDevice1.this.resumeCaptureSession();
                    break;
                case Msg.SESSION_DATA:
                    CameraDevice1.this.handleSessionData((byte[]) msg.obj);
                    break;
                case Msg.SESSION_FLAG:
                    CameraDevice1.this.setSessionFlag(msg.arg1 != 0);
                    break;
                case Msg.PREVIEW_FRAME:
                    CameraDevice1.this.handlePreviewFrame((byte[]) msg.obj);
                    break;
                case Msg.CAPTURE_SESSION_CLOSED:
                    CameraDevice1.this.onSessionClosed((CameraCaptureSession1) msg.obj);
                    break;
                case Msg.RELEASE:
                    CameraDevice1.this.release();
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Undoes setFocusAreas by clearing the areas and returning to continuous video focus
            // before the result reaches the session; if that fails it is logged and the result is
            // still sent.
            try {
                camera.cancelAutoFocus();
                Camera.Parameters params = camera.getParameters();
                params.setFocusAreas(null);
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(params);
            } catch (Exception err) {
                Log.error("CameraDevice1", "", err);
            }
            CameraDevice1.this.handler.obtainMessage(Msg.SESSION_FLAG, success ? 1 : 0, 0).sendToTarget();
        }

        @Override
        public void onError(int exp, Camera camera) {
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            CameraDevice1.this.handler.obtainMessage(Msg.SESSION_DATA, data).sendToTarget();
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            CameraDevice1.this.handler.obtainMessage(Msg.PREVIEW_FRAME, data).sendToTarget();
        }

        @Override
        public void onShutter() {
            CameraDevice1.this.handler.obtainMessage(Msg.RESUME_CAPTURE_SESSION).sendToTarget();
        }
    }
}
