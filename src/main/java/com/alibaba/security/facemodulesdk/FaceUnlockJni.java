/*
 * Declares static native entry points for face feature extraction, template registration,
 * similarity scoring and verification, and records in libraryLoaded whether their native library
 * is loaded. The static initializer tries a direct load when SoLoader.hasNeonSupport() is true,
 * and loadNativeLibrary can complete the load later through SoLoader with a Context.
 */
package com.alibaba.security.facemodulesdk;

import android.content.Context;

import com.alibaba.security.biometrics.facerecognition.utils.SoLoader;

/**
 * 人脸解锁功能相关JNI接口类
 */
public class FaceUnlockJni {

    public static int initialValue;
    public static boolean libraryLoaded;

    public static native int GetVersion();

    public static native int Init(int width, int height, boolean bUseRgbMode, int registrationMode, String szDirPath);

    public static native int SetRegisteredTemplate(float[] featureArray);

    public static native int ExtractFaceFeatureFromImage(byte[] imageData, int imageWidth, int imageHeight, int imageType, int[] faceRectangle, float[] featureArray);

    public static native int CalculateSimilarityScore(float[] registeredFeature, float[] toBeMatchedFeature, int verificationMode, float[] score);

    public static native int DoFaceVerification(byte[] imageData, int[] faceRectangle, float[] verificationMode, float[] score);

    public static native boolean IsEnabled();

    public static native void Release();

    public static boolean loadNativeLibrary(Context context) {
        // The x86-named library is tried only when SoLoader.isX86() is true. If that load fails or
        // is skipped, the next check falls back to the generic name.
        if (!libraryLoaded && SoLoader.isX86()) {
            libraryLoaded = SoLoader.getInstance(context).loadLibrary("FaceUnlock_x86");
        }

        if (!libraryLoaded) {
            libraryLoaded = SoLoader.getInstance(context).loadLibrary("FaceUnlock");
        }

        return libraryLoaded;
    }

    static {
        // Any load failure is caught and printed, which leaves libraryLoaded false so
        // loadNativeLibrary can retry.
        try {
            if (SoLoader.hasNeonSupport()) {
                System.loadLibrary("FaceUnlock");
                libraryLoaded = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        initialValue = 97;
    }
}
