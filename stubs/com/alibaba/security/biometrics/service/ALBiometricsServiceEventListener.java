// Stand-in for the liveness SDK's service listener: all service events in one type.
package com.alibaba.security.biometrics.service;

import com.alibaba.security.biometrics.service.listener.OnLogTrackListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;

public interface ALBiometricsServiceEventListener extends ALBiometricsEvents.OnFinishListener,
        ALBiometricsEvents.OnMessageListener, ALBiometricsEvents.OnFrameDetectedListener,
        ALBiometricsEvents.OnActionStartListener, ALBiometricsEvents.OnActionEndListener,
        ALBiometricsEvents.OnDetectContinueListener, ALBiometricsEvents.OnDetectStartListener,
        ALBiometricsEvents.OnRecognizeStartListener, ALBiometricsEvents.OnRecognizeEndListener,
        ALBiometricsEvents.OnAdjustStartListener, ALBiometricsEvents.OnAdjustEndListener,
        ALBiometricsEvents.OnReflectStartListener, ALBiometricsEvents.OnReflectEndListener,
        ALBiometricsEvents.OnBeforeRetryListener, OnLogTrackListener {
}
