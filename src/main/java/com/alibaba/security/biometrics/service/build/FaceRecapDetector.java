/*
 * Runs face recapture scoring on a worker thread. A caller sets up the shared instance with init,
 * feeds camera frames to submitFrame, which throttles them and posts RecapTask jobs, then calls
 * requestScore, which posts a RecapScoreTask whose result comes back through ScoreCallback. The
 * task classes update busy, frameCount and totalCost from the worker through the static ...Of
 * helpers, while submitFrame and requestScore read them on the caller's thread. init must succeed
 * before frames are accepted, and requestScore only proceeds after a frame task has counted a
 * frame.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.biometrics.service.ALBiometricsServiceEventListener;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

/**
 * @hide
 */
public class FaceRecapDetector {

    public static int ERROR_NOT_INITIALIZED = -1;
    public static int ERROR_INVALID_ARGUMENT = -4;
    public static int ERROR_INVALID_MODE = -5;
    public static int ERROR_NOT_CONFIGURED = -6;

    public static FaceRecapDetector instance;

    public ALBiometricsParams params;
    public LivenessNet callback;

    public HandlerThread workerThread;
    public Handler workerHandler;

    /**
     * The native combined-score call fills this array in place, and every ScoreCallback gets this
     * same reference, so a later request overwrites what earlier receivers hold.
     */
    public float[] recapScores = new float[5];
    public long totalCost = 0;

    public int frameCount = 0;

    /**
     * busy is true while a RecapTask runs. pending is set by requestScore and cleared only by
     * reset and init, so once a score is requested every further submitFrame call is dropped.
     */
    public boolean busy = false;
    public boolean pending = false;

    public boolean initialized;

    public long lastSubmitTime = 0;

    // 日志打印
    public StringBuilder log = new StringBuilder(1024);

    /**
     * Receives the native result code, the shared score array and the accumulated log. When
     * scoring cannot start, it gets -10216 with null scores and a null log.
     */
    public interface ScoreCallback {
        void onScore(int result, float[] scores, String log);
    }

    public FaceRecapDetector() {
        totalCost = 0;
    }

    public void reset() {
        frameCount = 0;
        totalCost = 0;
        busy = false;
        pending = false;

        log.delete(0, log.length());
        release();
    }

    public boolean isNativeReady() {
        return ALBiometricsJni.isLoaded();
    }

    public void release() {
        if (ALBiometricsJni.isLoaded()) {
            ALBiometricsJni.Release();
        }

        frameCount = 0;
        totalCost = 0;
        busy = false;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public static void releaseInstance(){
        instance = null;
    }

    public static FaceRecapDetector getInstance() {
        if (instance == null) {
            instance = new FaceRecapDetector();
        }
        return instance;
    }

    /**
     * Returns 0 on success. Returns ERROR_NOT_INITIALIZED when the library is not loaded or native
     * initialization is nonzero, and -1 when anything throws. A null params is replaced by
     * defaults built from an empty Bundle.
     */
    public int init(Context context, ALBiometricsParams params, ALBiometricsServiceEventListener listener) {
        try {
            if (!ALBiometricsJni.isLoaded()) {
                return ERROR_NOT_INITIALIZED;
            }

            this.params = params;

            if (this.params == null) {
                BiometricsParamsHelper helper = new BiometricsParamsHelper(new Bundle());
                this.params = helper.build();
            }

            this.callback = new LivenessNetWrapper();
            // The PreloadCallback replaces callback with the prepared net on success, or with null
            // on failure; a null callback makes submitFrame return ERROR_NOT_CONFIGURED.
            this.callback.prepareNet(context, new PreloadCallback(this));
            initialized = ALBiometricsJni.initialize(context, listener) == 0;

            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }

            // Clear the counters, the log and the flags without releasing the native side.
            frameCount = 0;
            totalCost = 0;
            busy = false;
            pending = false;
            log.delete(0, log.length());
            return 0;
        } catch (Throwable t) {
            EventReporter.getInstance().reportError(t);
        }

        return -1;
    }


    /**
     * A dropped frame still returns 0. Frames are dropped while busy, after a score request, or
     * within 200 ms of the last accepted frame. For example, after an accepted frame at 1000 ms, a
     * frame at 1150 ms is dropped and one at 1201 ms is queued.
     */
    public int submitFrame(byte[] frameData, int width, int height, int mode, float[] recapParams, float[] landmarks) {
        if (!ALBiometricsJni.isLoaded()) {
            return ERROR_NOT_INITIALIZED;
        }

        if (recapParams == null || landmarks == null) {
            return ERROR_INVALID_ARGUMENT;
        }

        if (mode != 0) {
            return ERROR_INVALID_MODE;
        }

        if (callback == null) {
            return ERROR_NOT_CONFIGURED;
        }

        if (busy) {
            return 0;
        }

        if (pending) {
            return 0;
        }

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastSubmitTime <= 200) {
            return 0;
        }

        lastSubmitTime = currentTime;

        // The thread and handler are created on the first accepted frame and reused, so frame and
        // score tasks run in posting order on one looper.
        if (workerThread == null) {
            workerThread = new HandlerThread("ALBiometrics.ABFaceRecapDetector");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }

        RecapTask task = new RecapTask(this, frameData, width, height, landmarks, recapParams);
        workerHandler.post(task);

        return 0;
    }

    public void requestScore(ScoreCallback callback) {
        if (ALBiometricsJni.isLoaded() && ALBiometricsJni.IsEnabled() && frameCount > 0 && workerHandler != null) {
            pending = true;
            RecapScoreTask task = new RecapScoreTask(this, callback);
            workerHandler.post(task);
        } else {
            if (callback != null) {
                callback.onScore(-10216, null, null);
            }
        }
    }

    public static long setTotalCostOf(FaceRecapDetector detector, long cost) {
        detector.totalCost = cost;
        return detector.totalCost;
    }

    public static long getTotalCostOf(FaceRecapDetector detector) {
        return detector.totalCost;
    }

    public static float[] getRecapScoresOf(FaceRecapDetector detector) {
        return detector.recapScores;
    }

    public static boolean setBusyOf(FaceRecapDetector detector, boolean busy) {
        detector.busy = busy;
        return detector.busy;
    }

    public static boolean isBusyOf(FaceRecapDetector detector) {
        return detector.busy;
    }

    public static int nextFrameIndex(FaceRecapDetector detector) {
        return detector.frameCount++;
    }
}
