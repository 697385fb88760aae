/*
 * Runs face detection on camera frames on a dedicated HandlerThread and passes each result to an
 * OnFaceDetectedListener. The public setters and queueImage only post messages, so the detectors,
 * the listener and the orientation offset are touched on the worker thread, in queue order.
 * setImageDescriptor is the exception: it writes the frame fields directly. Each frame goes
 * through processImage, which uses the SenseME human action detector when its initialization
 * succeeded and otherwise the FaceDetectionNet, converts the outcome to a ResourceView and
 * releases the frame. close queues teardown behind all pending work.
 */
package com.taobao.taopai.recoder;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ImageDescriptor;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.stage.OnFaceDetectedListener;
import com.taobao.taopai.stage.content.ResourceLayout;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.vision.STMobile;
import com.taobao.taopai.vision.STMobileHumanAction;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceDetectWorker
    implements Handler.Callback, Closeable
{
    /**
     * Called on the worker thread around each detector call. Both methods receive the frame's
     * timestamp rather than a clock reading, despite the parameter name.
     */
    public interface StatisticsCallback
    {
        void onDetectBegin(long currentTime);

        void onDetectEnd(long currentTime);
    }

    private static final String TAG = "FaceWorker";

    /**
     * Message codes dispatched by handleMessage; each public setter posts one of these instead of
     * writing fields itself.
     */
    private static final int MSG_INIT = 0;

    private static final int MSG_PROCESS_VIDEO_FRAME = 1;

    private static final int MSG_SET_DETECTION_NET = 2;

    private static final int MSG_SET_ON_FACE_DETECTED_LISTENER = 3;

    private static final int MSG_SET_ORIENTATION_OFFSET = 4;

    private static final int MSG_END_OF_WORK = 5;

    /**
     * obtained in the constructor
     */
    private final Context context;

    /**
     * Set through MSG_SET_DETECTION_NET and used only while humanAction is null; released on
     * MSG_END_OF_WORK.
     */
    private FaceDetectionNet detectionNet;

    /**
     * Created by initDetector on the worker thread; stays null if SenseME initialization fails,
     * which routes frames to detectionNet.
     */
    private STMobileHumanAction humanAction;

    private final HandlerThread handlerThread;

    private final Handler handler;

    /**
     * Copy-on-write, so callers may add or clear callbacks from any thread while the worker
     * iterates the list during detection.
     */
    private final List<StatisticsCallback> statisticsCallbacks = new CopyOnWriteArrayList<>();

    private OnFaceDetectedListener faceListener;

    /**
     * Device orientation in degrees, added to or subtracted from sensorRotation for each frame
     * depending on mirroring.
     */
    private int orientationOffset;

    /**
     * metadata of the video feeds. obtained from {@link com.taobao.taopai.media.ImageDescriptor}
     */
    private int frameWidth;
    private int frameHeight;
    private int sensorRotation;
    private boolean mirrored;

    /**
     * Starts the worker thread and queues MSG_INIT first, so detector initialization runs before
     * any message a caller posts afterwards.
     */
    public FaceDetectWorker(Context context) {
        this.context = context;
        this.handlerThread = new HandlerThread(TAG, 1);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), this);
        this.handler.sendEmptyMessage(MSG_INIT);
    }

    /**
     * Adopts the given net and, when it is non-null, calls its a(0.2f) on the worker thread; any
     * failure is logged rather than thrown.
     */
    private void loadDetectionNet(FaceDetectionNet detectionNet) {
        try {
            this.detectionNet = detectionNet;
        } catch (Throwable e) {
            Log.error(TAG, "unable to load FaceDetectNet", e);
        }
        if (this.detectionNet != null) {
            try {
                this.detectionNet.a(0.2f);
            } catch (Throwable e) {
                Log.error(TAG, "unable to set smooth threshold", e);
            }
        }
    }

    /**
     * Nulling each field after release keeps later frames away from released detectors, since
     * processImage checks humanAction and detectWithNet checks detectionNet; the cleared listener
     * also makes later frames skip detection.
     */
    private void releaseResources() {
        if (null != this.detectionNet) {
            this.detectionNet.release();
            this.detectionNet = null;
        }
        if (null != this.humanAction) {
            this.humanAction.close();
            this.humanAction = null;
        }
        this.faceListener = null;
    }

    /**
     * Any failure leaves humanAction null, so frames fall back to detectionNet; a failed
     * STMobile.initialize returns before the detector is constructed.
     */
    private void initDetector() {
        try {
            STMobile.initialize(context);
        } catch (Throwable e) {
            Log.error(TAG, "SenseME initialization failed", e);
            return;
        }
        try {
            humanAction = new STMobileHumanAction(context, 131136);
            humanAction.setParam(3, 1);
        } catch (Exception e) {
            Log.error(TAG, "failed to initialize SenseME detector", e);
        }
    }

    public void addStatisticsCallback(StatisticsCallback callback) {
        statisticsCallbacks.add(callback);
    }

    /**
     * quitSafely still delivers messages already queued, so frames posted before close are
     * processed before MSG_END_OF_WORK releases the detectors. Messages posted after the looper
     * quits are not delivered.
     */
    @Override
    public void close() {
        handler.sendEmptyMessage(MSG_END_OF_WORK);
        handlerThread.quitSafely();
    }

    /**
     * Returning true marks every message as handled, unknown codes included, so the Handler does
     * no further dispatch.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_INIT:
            initDetector();
            break;
        case MSG_PROCESS_VIDEO_FRAME:
            processImage((TimedImage<?>) msg.obj);
            break;
        case MSG_SET_DETECTION_NET:
            loadDetectionNet((FaceDetectionNet) msg.obj);
            break;
        case MSG_SET_ON_FACE_DETECTED_LISTENER:
            faceListener = (OnFaceDetectedListener) msg.obj;
            break;
        case MSG_SET_ORIENTATION_OFFSET:
            setOrientationOffset(msg.arg1);
            break;
        case MSG_END_OF_WORK:
            releaseResources();
            break;
        default:
            break;
        }
        return true;
    }

    public void clearStatisticsCallbacks() {
        statisticsCallbacks.clear();
    }

    public Handler getHandler() {
        return handler;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        handler.obtainMessage(MSG_SET_ORIENTATION_OFFSET, deviceOrientation, 0).sendToTarget();
    }

    public void setFaceDetectedListener(OnFaceDetectedListener listener) {
        handler.obtainMessage(MSG_SET_ON_FACE_DETECTED_LISTENER, listener).sendToTarget();
    }

    public void setDetectionNet(FaceDetectionNet detectionNet) {
        handler.obtainMessage(MSG_SET_DETECTION_NET, detectionNet).sendToTarget();
    }

    /**
     * Written on the caller's thread without a message; processImage reads these fields on the
     * worker thread, so set this before queueing frames. The cameras fill the descriptor with the
     * preview size in format and rowStride, the sensor orientation in width and the facing in height.
     */
    public void setImageDescriptor(ImageDescriptor imageDescriptor) {
        frameWidth = imageDescriptor.format;
        frameHeight = imageDescriptor.rowStride;
        sensorRotation = imageDescriptor.width;
        mirrored = imageDescriptor.height == 0;
    }

    /**
     * Detection is skipped when another frame is already queued or no listener is set, so a slow
     * detector drops stale frames instead of building a backlog. In the skipped case the listener
     * gets ResourceView.EMPTY. In every case the image is released once, after notification.
     */
    private void processImage(TimedImage<?> image) {
        long timestamp = image.getTimestamp();
        boolean validation = handler.hasMessages(MSG_PROCESS_VIDEO_FRAME) || faceListener == null;
        ResourceView resourceView = null;
        if (!validation) {
            // Example: sensorRotation 90 with orientationOffset 90 gives 180 when not mirrored and
            // 0 when mirrored; the sum can fall outside 0 to 359, for instance -90.
            int rotation = mirrored ? -orientationOffset + sensorRotation : orientationOffset + sensorRotation;
            ByteBuffer pixels;
            Object data = image.get();
            // An android.media.Image contributes only its first plane, which is the luminance
            // plane for YUV frames; any other payload must already be a ByteBuffer, or the cast
            // throws.
            if (data instanceof Image) {
                pixels = ((Image) data).getPlanes()[0].getBuffer();
            }
            else {
                pixels = (ByteBuffer) data;
            }

            if (null != this.humanAction) {
                resourceView = detectWithHumanAction(pixels, timestamp, rotation);
            }
            else {
                resourceView = detectWithNet(pixels, timestamp, rotation);
            }
        }

        // Null from a failed or missing detector becomes EMPTY, so the listener never receives
        // null.
        if (resourceView == null) {
            resourceView = ResourceView.EMPTY;
        }
        notifyListener(resourceView, image);
        image.release();
    }

    /**
     * The worker takes over timedImage and releases it after processing.
     */
    public void queueImage(TimedImage<?> timedImage) {
        handler.obtainMessage(MSG_PROCESS_VIDEO_FRAME, timedImage).sendToTarget();
    }

    private void setOrientationOffset(int deviceOrientation) {
        orientationOffset = deviceOrientation;
    }

    /**
     * @param data the raw pixel data of the current picture, either a heap or a direct {@link ByteBuffer}
     * @return the result of face detection. can be {@code null}
     */
    private ResourceView detectWithNet(ByteBuffer data, long timeStamp, int rotation) {
        // Direct buffers go to the ByteBuffer overload with the Y pixel format; heap buffers pass
        // their backing array, so they must be array-backed. Any exception is logged and yields
        // null, and in that case onDetectEnd is not called for the frame.
        FaceDetectionReport[] result = null;
        if (this.detectionNet == null) {
            return null;
        }
        try {
            for (final StatisticsCallback statisticsCallback : statisticsCallbacks) {
                statisticsCallback.onDetectBegin(timeStamp);
            }
            if (data.isDirect()) {
                result = detectionNet.a(
                    data, // pixel data
                    FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_Y, //
                    frameWidth, //
                    frameHeight, //
                    rotation, // orientation
                    0L,
                    rotation, // rotationDegree
                    AliNNFlipType.FLIP_NONE, // flip_type
                    true, // faceDetect
                    null // prevFaceReport
                );
            } else {
                // normal ByteBuffer
                result = detectionNet.a(
                    data.array(), frameWidth, frameHeight, rotation, 0L, rotation, AliNNFlipType.FLIP_NONE, true, null);
            }
            for (final StatisticsCallback statisticsCallback : statisticsCallbacks) {
                statisticsCallback.onDetectEnd(timeStamp);
            }
            return toResourceView(result, sensorRotation);
        } catch (Exception e) {
            Log.error(TAG, "failed to detect", e);
        }
        return null;
    }

    /**
     * Packs one record per report into a native-order direct buffer sized layout.getType() times
     * the report count. It uses the SenseME layout, so both detection paths yield views of the
     * same shape. Null or empty input yields EMPTY. Example: three reports fill rows 0 to 2 of a
     * buffer three records long.
     */
    static ResourceView toResourceView(FaceDetectionReport[] reports, int rotationDegrees) {
        if (reports == null || reports.length == 0 ) {
            return ResourceView.EMPTY;
        }
        float[] a = new float[3];
        ResourceLayout layout = STMobileHumanAction.LAYOUT;
        ByteBuffer buffer = ByteBuffer.allocateDirect(layout.getType() * reports.length);
        buffer.order(ByteOrder.nativeOrder());
        ResourceView view = new ResourceView(buffer, reports.length, layout);
        // Column indexes are looked up by numeric field id once, before the loop, and reused for
        // every row.
        int trackerId = view.indexOfField(256);
        int yaw = view.indexOfField(259);
        int confidence = view.indexOfField(272);
        int angle = view.indexOfField(258);
        int bounds = view.indexOfField(257);

        for (int i = 0; i < reports.length; i++) {
            FaceDetectionReport report = reports[i];
            view.putInt(trackerId, i, report.b);
            view.putFloat(confidence, i, report.c);
            view.putFloat(yaw, i, report.d);
            Rect rect = report.a;
            view.putFourInts(bounds, i, rect.left, rect.top, rect.right, rect.bottom);
            // The three angle values are written as one float triple with the third negated; the
            // scratch array is reused for every row.
            a[0] = report.e;
            a[1] = report.f;
            a[2] = -report.g;
            view.putFloats(angle, i, a);
        }

        return view;
    }

    /**
     * Maps rotation in degrees to the detector's orientation code 0 to 3. Any other value, whether
     * negative or 360 and above, falls to code 0. Example: 270 becomes 3 and -90 becomes 0.
     */
    private ResourceView detectWithHumanAction(ByteBuffer pixels, long timestampNs, int rotationDegrees) {
        int orientation = 0;
        switch (rotationDegrees) {
        case 0:
            orientation = 0;
            break;
        case 90:
            orientation = 1;
            break;
        case 180:
            orientation = 2;
            break;
        case 270:
            orientation = 3;
            break;
        default:
            break;
        }

        for (final StatisticsCallback statisticsCallback : statisticsCallbacks) {
            statisticsCallback.onDetectBegin(timestampNs);
        }

        // Room for five records of LAYOUT; the value detect returns becomes the row count of the
        // returned view.
        ByteBuffer humanActionData = ByteBuffer.allocateDirect(5 * STMobileHumanAction.LAYOUT.getType());
        humanActionData.order(ByteOrder.nativeOrder());
        int result;
        if (pixels.isDirect()) {
            result = humanAction.detect(pixels, 131073L, 0, frameWidth, frameWidth, frameHeight, orientation, humanActionData);
        }
        else {
            result = humanAction.detectBytes(pixels.array(), 131073L, 3, frameWidth, frameWidth, frameHeight, orientation, humanActionData);
        }

        for (final StatisticsCallback statisticsCallback : statisticsCallbacks) {
            statisticsCallback.onDetectEnd(timestampNs);
        }

        return new ResourceView(humanActionData, result, STMobileHumanAction.LAYOUT);
    }

    private void notifyListener(ResourceView resourceView, TimedImage<?> image) {
        if(faceListener != null){
            faceListener.updateFaceInfo(resourceView, image);
        }
    }
}
