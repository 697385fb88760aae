/*
 * Runs face detection on a dedicated handler thread. Each public call posts a message or runnable
 * to that thread's looper, so after construction the net, face info, callback, rotation and loader
 * are touched only there. Construction queues a model load, and ModelLoader posts the prepared net
 * back to be installed unless release has already run. Each queued frame is turned into a buffer,
 * pixel format and size, then passed to FaceDetectionSupport. The result is delivered with the
 * frame timestamp, and release queues the teardown behind any earlier messages.
 */
package com.taobao.tixel.vision.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.android.graphics.PixelFormatSupport;
import com.taobao.tixel.function.ObjectLongConsumer;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.vision.AbstractVisionWorker;
import com.taobao.tixel.vision.VisionWorker;

import java.nio.ByteBuffer;

public class DefaultFaceDetectionWorker extends AbstractVisionWorker implements Handler.Callback {

    /**
     * Receives model load failures and the first detection error.
     */
    private final Tracker tracker;
    private final Handler handler;
    private final AbstractVisionWorker.StatisticsCallback statisticsCallback;

    /**
     * Non-null until releaseResources runs; together with net it decides whether the worker is
     * idle.
     */
    private ModelLoader modelLoader;
    /**
     * Stays null until a prepared net is installed, and frames processed before then reach
     * FaceDetectionSupport with a null detector and yield an empty view.
     */
    private FaceDetectionNet net;
    /**
     * Created only when tracking is requested; when present, FaceDetectionSupport returns a view
     * without packed per-face data.
     */
    private NativeFaceInfo faceInfo;
    private ObjectLongConsumer<ResourceView> resultCallback;
    private boolean needFaceInfo;

    /**
     * Set after the first detection error, so later errors are only logged.
     */
    private boolean errorReported;
    /**
     * Written only by message 4 and read once per frame in detectFaces.
     */
    private int rotation;

    public DefaultFaceDetectionWorker(
        @NonNull VisionWorker.CreateInfo info,
        @NonNull Context context,
        @NonNull HandlerThread workerThread,
        @NonNull Tracker tracker,
        @Nullable AbstractVisionWorker.StatisticsCallback callback) {
        super(info);

        statisticsCallback = callback;
        this.tracker = tracker;
        needFaceInfo = info.tracking;

        // Binding the handler to the worker looper with this as callback makes handleMessage run
        // on that thread.
        handler = new Handler(workerThread.getLooper(), this);

        modelLoader = new ModelLoader(context, info);
        // Model loading starts on the worker thread, and every later message queues behind it.
        handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 0 loads the model, 1 runs a frame with the installed callback, 2 installs
        // a net, 3 replaces the callback, 4 sets rotation and 5 releases.
        switch (msg.what) {
            case 0:
                loadModel();
                break;
            case 1:
                // The callback is read when the frame is processed, so it is the one set by the
                // last message 3 queued before this frame.
                processImage((TimedImage<?>)msg.obj, resultCallback);
                break;
            case 2:
                setNet((FaceDetectionNet)msg.obj);
                break;
            case 3:
                resultCallback = (ObjectLongConsumer<ResourceView>)msg.obj;
                break;
            case 4:
                applyRotation(msg.arg1);
                break;
            case 5:
                releaseResources();
                break;
        }
        return true;
    }

    /**
     * True only after releaseResources has cleared the loader, because before loading the net is
     * null but the loader is not.
     */
    private boolean isIdle() {
        return null == net && null == modelLoader;
    }

    private void loadModel() {
        modelLoader.loadNet();
    }

    private void setNet(FaceDetectionNet net) {
        // onSucceeded can post message 2 just after release queued message 5; when 5 is handled
        // first, the late net is freed here instead of being kept.
        if (isIdle()) {
            net.release();
            return;
        }

        this.net = net;
        if (needFaceInfo) {
            faceInfo = new NativeFaceInfo();
        }
        try {
            // A failure here is only logged, and the net stays installed.
            net.setSmoothThreshold(0.2f);
        } catch (Throwable throwable) {
            Log.error("FaceWorker", "unable to set smooth threshold", throwable);
        }
    }

    private void applyRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public long detectAsync(TimedImage<?> image, @Nullable ObjectLongConsumer<ResourceView> callback) {
        final long clock = image.getTimestamp();
        // Message 1 uses the callback current at processing time, while a runnable captures the
        // given one; both go through the same queue, so frame order holds.
        if (callback == null) {
            handler.obtainMessage(1, image).sendToTarget();
        } else {
            handler.post(() -> processImage(image, callback));
        }
        // The timestamp is returned at once, before detection runs.
        return clock;
    }

    private void processImage(TimedImage<?> image, ObjectLongConsumer<ResourceView> callback) {
        final long clock = image.getTimestamp();
        // With no callback, the image is released without detection or statistics calls.
        if (callback != null) {
            notifyDetectBegin(clock);
            ResourceView view;
            try {
                view = detectFaces(image);
            } catch (Throwable throwable) {
                view = ResourceView.EMPTY;
                reportError(throwable);
            }
            notifyDetectEnd(clock);
            callback.accept(view, clock);
        }
        // The image is released only after the callback returns, so the callback runs while the
        // frame data is still held.
        image.release();
    }

    @Override
    public void setResultCallback(@Nullable ObjectLongConsumer<ResourceView> callback) {
        handler.obtainMessage(3, callback).sendToTarget();
    }

    @Override
    public void setRotation(int rotation) {
        handler.obtainMessage(4, rotation, 0).sendToTarget();
    }

    private ResourceView detectFaces(TimedImage<?> image) throws Exception {
        Object photo = image.get();
        int orientation = image.getOrientation();
        ByteBuffer buffer;
        int inputFormat;
        int width;
        int height;
        Bitmap bitmap = null;
        // The rotation is snapshotted so one frame uses a single value.
        int rotation = this.rotation;

        if (photo instanceof Image) {
            Image mediaImage = (Image) photo;
            int imageFormat = mediaImage.getFormat();
            // Only YUV_420_888 is accepted, and any other format throws, which processImage turns
            // into an empty view and a reported error.
            switch (imageFormat) {
                case ImageFormat.YUV_420_888:
                    break;
                case ImageFormat.JPEG:
                case PixelFormat.RGBA_8888:
                default:
                    throw new IllegalArgumentException("unsupported image format: " + imageFormat);
            }

            inputFormat = ImageFormat.YUV_420_888;

            // Only the first plane is passed, with the row stride as width, so padding counts as
            // pixels; a 1280-wide frame with a 1344 stride is sent as 1344 wide.
            Image.Plane plane = mediaImage.getPlanes()[0];
            buffer = plane.getBuffer();
            width = plane.getRowStride();
            height = mediaImage.getHeight();
        } else if (photo instanceof Bitmap) {
            bitmap = (Bitmap) photo;
            Bitmap.Config format = bitmap.getConfig();
            if (Bitmap.Config.ARGB_8888 != format) {
                throw new IllegalArgumentException("unsupported bitmap format: " + format);
            }

            // lockPixels fills the five-int metadata from which format, stride and height are
            // read.
            int[] metadata = new int[5];
            buffer = BitmapNative.lockPixels(bitmap, metadata);
            inputFormat = BitmapNative.getFormat(metadata);
            int bytesPerPixel = PixelFormatSupport.getBytesPerPixel(inputFormat);

            // Converts the byte stride to pixels, so a 4096-byte stride at 4 bytes per pixel gives
            // 1024.
            width = BitmapNative.getStride(metadata) / bytesPerPixel;
            height = BitmapNative.getHeight(metadata);
            orientation = image.getOrientation();
        } else {
            // Any other frame object is cast to ByteBuffer and read as NV21 at the image's
            // reported size, and a failing cast is caught in processImage.
            buffer = (ByteBuffer) photo;
            inputFormat = ImageFormat.NV21;
            width = image.getWidth();
            height = image.getHeight();
        }

        // The finally block unlocks the bitmap whether detection succeeds or throws.
        try {
            return FaceDetectionSupport.detectFaces(net, buffer, inputFormat, width, height, orientation, rotation, faceInfo);
        } finally {

            if (null != bitmap) {
                BitmapNative.unlockPixels(bitmap);
            }
        }
    }

    private void reportError(Throwable throwable) {
        Log.error("FaceWorker", "", throwable);
        // Every error is logged, but only the first one over the worker's life goes to the
        // tracker.
        if (!errorReported) {
            tracker.sendError(throwable);
        }
        errorReported = true;
    }

    private void notifyDetectBegin(long clock) {
        if (null != statisticsCallback) {
            statisticsCallback.onDetectBegin(clock);
        }
    }

    private void notifyDetectEnd(long clock) {
        if (null != statisticsCallback) {
            statisticsCallback.onDetectEnd(clock);
        }
    }

    private void releaseResources() {
        // Frees the net and face info, marks the loader so a net that finishes later is freed in
        // onSucceeded, and drops the callback, after which isIdle is true.
        if (null != net) {
            net.release();
            net = null;
        }

        if (null != faceInfo) {
            faceInfo.release();
            faceInfo = null;
        }

        if (null != modelLoader) {
            modelLoader.markReleased();
            modelLoader = null;
        }

        this.resultCallback = null;
    }

    @Override
    public void release() {
        // Queued rather than run directly, so frames already queued are processed before teardown.
        handler.sendEmptyMessage(5);
    }

    /**
     * Bridges asynchronous net preparation back to the worker thread.
     */
    private class ModelLoader implements NetPreparedListener<FaceDetectionNet> {

        private final Context context;
        private final String modelName;
        private final FaceDetectionNet.FaceCreateConfig config;
        /**
         * Shared between markReleased on the worker thread and the synchronized onSucceeded, so a
         * net is either posted before release is marked or freed in the callback.
         */
        @GuardedBy("this")
        private boolean released;

        ModelLoader(Context c, CreateInfo info) {
            context = c;
            modelName = info.modelName;
            config = new FaceDetectionNet.FaceCreateConfig();

            // Mode 2 selects video detection; 1 and any other value select image detection.
            switch (info.mode) {
                case 1:
                    config.mode = FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE;
                    break;
                case 2:
                    config.mode = FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
                    break;
                default:
                    config.mode = FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE;
                    break;
            }
        }

        public void loadNet() {
            FaceDetectionNet.prepareFaceNet(context, config, modelName, ModelLoader.this);
        }

        void markReleased() {
            synchronized (this) {
                this.released = true;
            }
        }

        @Override
        public void onProgressUpdate(int pos) {
        }

        @Override
        public synchronized void onSucceeded(FaceDetectionNet net) {
            // After release the prepared net is freed here; otherwise it is handed to the worker
            // thread as message 2.
            if (released) {
                net.release();
            } else {
                handler.obtainMessage(2, net).sendToTarget();
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            // Reported straight to the tracker without touching errorReported, and net stays null,
            // so later frames yield empty views.
            tracker.sendError(throwable);
        }
    };

}
