// Stand-in for the liveness SDK's native face detector (libALBiometrics): no native engine here, so every frame
// is analysed as showing no face, and the recapture scoring is off.
package com.alibaba.security.biometrics.jni;

import android.content.Context;

import com.alibaba.security.common.log.Logging;

public class ALBiometricsJni {

    public static boolean isLoaded() {
        return false;
    }

    public static boolean IsEnabled() {
        return false;
    }

    public static int initialize(Context context, Object listener) {
        return -1;
    }

    public static void Release() {
    }

    /** Records a step of the user's behaviour. */
    public static void bh(int step, String message) {
        Logging.debug("ALBiometricsJni", "bh " + step + " " + message);
    }

    /** Analyses one NV21 frame. */
    public static ABJniDetectResult detect(byte[] data, int width, int height, int angle) {
        ABJniDetectResult result = new ABJniDetectResult();
        result.faceExist = false;
        result.faceKeyPoint = new float[24];
        result.quality = -1f;
        result.brightness = -1f;
        return result;
    }

    public static int GetCombinedRecapScore(float[] scores) {
        return -1;
    }

    public static void SetRecapResult(float[] landmarks, float param, float score0, float score1, float score2) {
    }
}
