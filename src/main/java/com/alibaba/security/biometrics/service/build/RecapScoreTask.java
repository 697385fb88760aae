/*
 * Runs on the worker after any frame tasks posted earlier. It has the native side fill the shared
 * recapScores array, appends the scores to the detector's log, and passes the code, that same
 * array and the whole log to the callback. The log grows across requests until reset or init, and
 * exceptions are only printed.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;

/**
 * @hide
 */
public class RecapScoreTask implements Runnable {
    public final FaceRecapDetector owner;
    public final FaceRecapDetector.ScoreCallback callback;

    public RecapScoreTask(FaceRecapDetector detector, FaceRecapDetector.ScoreCallback callback) {
        this.owner = detector;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            int scoreResult = ALBiometricsJni.GetCombinedRecapScore(FaceRecapDetector.getRecapScoresOf(owner));
            owner.log.append("LivenessJni.GetCombinedRecapScore scoreResult").append(" scoreFinalResult=");
            for (float s : FaceRecapDetector.getRecapScoresOf(owner)) {
                owner.log.append(s).append(",");
            }
            owner.log.append("\r\n");

            if (callback != null) {
                callback.onScore(scoreResult, FaceRecapDetector.getRecapScoresOf(owner), owner.log.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
