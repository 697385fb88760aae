// Stand-in for the liveness SDK's service event listener types.
package com.alibaba.security.biometrics.service.model;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.listener.OnRetryListener;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;

public class ALBiometricsEvents {

    public interface OnFinishListener { void onFinish(int result, Bundle bundle); }

    public interface OnMessageListener { void onMessage(int code, Bundle bundle); }

    public interface OnFrameDetectedListener { void onFrameDetected(ABFaceFrame frame); }

    public interface OnActionStartListener { void onActionStart(ABDetectType type, int index, int extra); }

    public interface OnActionEndListener { void onActionEnd(ABDetectType type, int index, int extra); }

    public interface OnDetectContinueListener { void onDetectContinue(ABImageResult result); }

    public interface OnDetectStartListener { void onDetectStart(); }

    public interface OnRecognizeStartListener { void onRecognizeStart(); }

    public interface OnRecognizeEndListener { void onRecognizeEnd(); }

    public interface OnAdjustStartListener { void onAdjustStart(); }

    public interface OnAdjustEndListener { void onAdjustEnd(); }

    public interface OnReflectStartListener { void onReflectStart(); }

    public interface OnReflectEndListener { void onReflectEnd(); }

    public interface OnBeforeRetryListener { void onBeforeRetry(OnRetryListener retryListener); }
}
