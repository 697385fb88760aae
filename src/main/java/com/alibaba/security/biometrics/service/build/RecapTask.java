/*
 * Handles one accepted frame on the worker. It counts the frame, times the prepared net's feature
 * detection into totalCost, then passes the first three scores with landmarks and recapParams[10]
 * to the native recapture result.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;

/**
 * @hide
 */
public class RecapTask implements Runnable {
    public final FaceRecapDetector owner;
    public final byte[] frameData;
    public final int width;
    public final int height;
    public final float[] landmarks;
    public final float[] recapParams;

    public RecapTask(FaceRecapDetector detector, byte[] frameData, int width, int height, float[] landmarks, float[] recapParams) {
        this.owner = detector;
        this.frameData = frameData;
        this.width = width;
        this.height = height;
        this.landmarks = landmarks;
        this.recapParams = recapParams;
    }

    @Override
    public void run() {

        // A second check on the worker, since submitFrame tests busy on the caller's thread before
        // queueing.
        if (FaceRecapDetector.isBusyOf(owner)) {
            return;
        }

        try {
            FaceRecapDetector.setBusyOf(owner, true);

            if (ALBiometricsJni.IsEnabled()) {
                // The frame is counted before detection, so a frame whose detection throws still
                // lets requestScore proceed.
                FaceRecapDetector.nextFrameIndex(owner);

                long beginTime = System.currentTimeMillis();
                float[] scores = owner.callback.detectFeatures(frameData, width, height);
                long endTime = System.currentTimeMillis();
                long costTime = endTime - beginTime;
                FaceRecapDetector.setTotalCostOf(owner, FaceRecapDetector.getTotalCostOf(owner) + costTime);

                if (scores != null && scores.length >= 3) {
                    // recapParams needs at least eleven entries. Fewer than three scores skips
                    // this update, but the frame stays counted.
                    ALBiometricsJni.SetRecapResult(landmarks, recapParams[10], scores[0], scores[1], scores[2]);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Cleared even after a failure, so later tasks are not skipped.
            FaceRecapDetector.setBusyOf(owner, false);
        }
    }
}
