/*
 * Collects the outcome of one face detection run into a Bundle supplied by the caller, then
 * releases a CountDownLatch so a thread waiting on it can read that bundle. Only onFinish and
 * onBeforeRetry do work; a retry is accepted at once and every other service event is ignored.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.aidl.AuthAidlService$1;
import com.alibaba.security.biometrics.service.ALBiometricsServiceEventListener;
import com.alibaba.security.biometrics.service.listener.OnRetryListener;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;
import com.alibaba.security.biometrics.service.model.result.ALFaceDetectResult;
import com.alibaba.security.common.track.model.TrackLog;

import java.util.concurrent.CountDownLatch;

/**
 * 将 {@link ALBiometricsServiceEventListener#onFinish(int, Bundle)} 中的结果数据传递出来，对应 {@link com.alibaba.security.biometrics.aidl.AuthAidlService}
 */
public class FaceResultListener implements ALBiometricsServiceEventListener {

    /**
     * Filled in place, so the caller reads results from the same Bundle instance it passed in.
     */
    public final Bundle resultBundle;
    public final CountDownLatch latch;

    public FaceResultListener(AuthAidlService$1 anonymousClass1, Bundle bundle, CountDownLatch countDownLatch) {
        resultBundle = bundle;
        latch = countDownLatch;
    }

    @Override
    public void onBeforeRetry(OnRetryListener retryListener) {
        // Retries straight away with 0 and asks no one.
        retryListener.onRetry(0);
    }

    @Override
    public void onFinish(int result, Bundle bundle) {
        // Results are copied only for result 0 and only when K_RESULT_DATA holds a face result.
        // Otherwise the bundle keeps whatever it had.
        if (0 == result) {
            ALBiometricsResult resultData = (ALBiometricsResult) bundle.getSerializable("K_RESULT_DATA");
            ALFaceDetectResult faceResult = null;
            if (resultData != null) {
                faceResult = resultData.getFaceResult();
            }

            if (faceResult != null) {
                // Keys written here: hasFace, faceDetected, image size, brightness, both blur
                // values, faceQuality, errors and success.
                resultBundle.putBoolean("hasFace", faceResult.hasFace());
                resultBundle.putInt("faceDetected", faceResult.facesDetected());
                resultBundle.putInt("imageWidth", faceResult.getImageWidth());
                resultBundle.putInt("imageHeight", faceResult.getImageHeight());
                // The face box keys are written only when a face was found, so a reader must check
                // hasFace before it reads left, top, right and bottom.
                if (faceResult.hasFace()) {
                    resultBundle.putInt("left", faceResult.getFaceSize().left);
                    resultBundle.putInt("top", faceResult.getFaceSize().top);
                    resultBundle.putInt("right", faceResult.getFaceSize().right);
                    resultBundle.putInt("bottom", faceResult.getFaceSize().bottom);
                }
                resultBundle.putFloat("brightness", faceResult.getBrightness());
                resultBundle.putFloat("gaussianBlur", faceResult.getGaussianBlur());
                resultBundle.putFloat("motionBlur", faceResult.getMotionBlur());
                resultBundle.putFloat("faceQuality", faceResult.getFaceQuality());
                resultBundle.putIntArray("errors", faceResult.getErrors());
                resultBundle.putBoolean("success", faceResult.isSuccess());
            }
        }
        // Counted down whether or not anything was copied, so a waiting thread is released after
        // failures and missing data too.
        latch.countDown();
    }

    /**
     * Supplies neither an app key nor a signature.
     */
    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String sign(String s) {
        return null;
    }

    /**
     * The remaining callbacks are empty, so progress, sensor, action and reflect events leave the
     * result bundle and the latch untouched.
     */
    @Override
    public void onRecognizeStart() {

    }

    @Override
    public void onRecognizeEnd() {

    }

    @Override
    public void onLogTrack(TrackLog trackLog) {

    }

    @Override
    public void onOldLogRecord(Bundle bundle) {

    }

    @Override
    public void onMessage(int i, Bundle bundle) {

    }

    @Override
    public void onSensorStart() {

    }

    @Override
    public void onSensorReset() {

    }

    @Override
    public void onSensorStop() {

    }

    @Override
    public void onAdjustStart() {

    }

    @Override
    public void onAdjustEnd() {

    }

    @Override
    public void onDetectStart() {

    }

    @Override
    public void onFrameDetected(ABFaceFrame abFaceResult) {

    }

    @Override
    public void onDetectContinue(ABImageResult abImageResult) {

    }

    @Override
    public void onActionStart(ABDetectType type, int index, int extra) {

    }

    @Override
    public void onActionEnd(ABDetectType type, int index, int extra) {

    }

    @Override
    public void onReflectStart() {

    }

    @Override
    public void onReflectEnd() {

    }
}
