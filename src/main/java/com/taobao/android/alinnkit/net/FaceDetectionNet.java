package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.alinnkit.a.a_2;
import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.nio.ByteBuffer;

/**
 * The on-device face detection network. This build carries no inference engine or face model, so
 * preparing a net fails (listeners hear onFailed) and callers run without face detection; a net,
 * if one is made, finds no faces.
 */
public class FaceDetectionNet {

    public enum FacePixelFormat {
        FACE_PIXEL_FORMAT_RGBA8888,
        FACE_PIXEL_FORMAT_Y,
        FACE_PIXEL_FORMAT_NV21
    }

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE,
        MOBILE_DETECT_MODE_VIDEO
    }

    public enum DetectParamType {
        FACE_PARAM_DETECT_INTERVAL,
        FACE_PARAM_SMOOTH_THRESHOLD,
        FACE_PARAM_DETECT_THRESHOLD
    }

    public static class FaceCreateConfig {
        public FaceDetectMode mode = FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
    }

    private static final a_2[] NO_FACES = new a_2[0];
    private float smoothThreshold;
    private float detectInterval;

    protected FaceDetectionNet() {
    }

    public static void prepareFaceNet(Context context, FaceCreateConfig config, String modelName,
                                      NetPreparedListener<FaceDetectionNet> listener) {
        fail(listener, modelName);
    }

    public static void a(Context context, FaceDetectMode mode, String modelPath,
                         NetPreparedListener<FaceDetectionNet> listener) {
        fail(listener, modelPath);
    }

    private static void fail(final NetPreparedListener<FaceDetectionNet> listener, final String model) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailed(new UnsupportedOperationException("no face detection engine for model " + model)));
    }

    public void setSmoothThreshold(float threshold) {
        this.smoothThreshold = threshold;
    }

    public void a(float threshold) {
        setSmoothThreshold(threshold);
    }

    public void a(DetectParamType type, float value) {
        if (type == DetectParamType.FACE_PARAM_DETECT_INTERVAL) {
            detectInterval = value;
        } else if (type == DetectParamType.FACE_PARAM_SMOOTH_THRESHOLD) {
            smoothThreshold = value;
        }
    }

    public a_2[] inference(byte[] data, int width, int height, int orientation, int timestamp, int rotation,
                           AliNNFlipType flip, boolean detect, NativeFaceInfo reference) {
        return NO_FACES;
    }

    public a_2[] inferenceByteBuffer(ByteBuffer data, FacePixelFormat format, int width, int height, int orientation,
                                     int timestamp, int rotation, AliNNFlipType flip, boolean detect, NativeFaceInfo reference) {
        return NO_FACES;
    }

    public a_2[] a(byte[] data, int width, int height, int orientation, long timestamp, int rotation,
                   AliNNFlipType flip, boolean detect, NativeFaceInfo reference) {
        return NO_FACES;
    }

    public a_2[] a(ByteBuffer data, FacePixelFormat format, int width, int height, int orientation, long timestamp,
                   int rotation, AliNNFlipType flip, boolean detect, NativeFaceInfo reference) {
        return NO_FACES;
    }

    public void release() {
    }

    /** release */
    public void b() {
        release();
    }
}
