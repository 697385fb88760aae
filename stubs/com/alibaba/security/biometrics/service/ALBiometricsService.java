// Stand-in for the liveness SDK's detection service: holds the params and the listener, and runs the state
// machine over the camera frames it is given.
package com.alibaba.security.biometrics.service;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.build.BiometricsParamsHelper;
import com.alibaba.security.biometrics.service.build.EventReporter;
import com.alibaba.security.biometrics.service.build.StateContext;
import com.alibaba.security.biometrics.service.listener.OnLogTrackListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

public class ALBiometricsService {

    private final Context context;
    private final ALBiometricsServiceEventListener listener;
    private final StateContext stateContext;
    private ALBiometricsParams params = new ALBiometricsParams();

    public ALBiometricsService(Context context, ALBiometricsServiceEventListener listener) {
        this.context = context;
        this.listener = listener;
        this.stateContext = new StateContext(this);
        EventReporter.getInstance().setLogRecordListener(listener);
    }

    public void setParams(Bundle bundle) {
        params = new BiometricsParamsHelper(bundle).getParams();
    }

    public ALBiometricsServiceEventListener getEventListener() {
        return listener;
    }

    public ALBiometricsParams getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public StateContext getStateContext() {
        return stateContext;
    }

    public void start() {
        stateContext.start();
    }

    public void stop() {
        stateContext.stop();
    }

    public boolean isRunning() {
        return stateContext.isRunning();
    }

    /** One NV21 camera frame, its rotation and size. */
    public void processFrame(byte[] data, int angle, int width, int height) {
        stateContext.process(data, angle, width, height);
    }

    public ALBiometricsEvents.OnFinishListener getOnFinishListener() { return listener; }
    public ALBiometricsEvents.OnMessageListener getOnMessageListener() { return listener; }
    public ALBiometricsEvents.OnFrameDetectedListener getOnFrameDetectedListener() { return listener; }
    public ALBiometricsEvents.OnActionStartListener getOnActionStartListener() { return listener; }
    public ALBiometricsEvents.OnActionEndListener getOnActionEndListener() { return listener; }
    public ALBiometricsEvents.OnDetectContinueListener getOnDetectContinueListener() { return listener; }
    public ALBiometricsEvents.OnDetectStartListener getOnDetectStartListener() { return listener; }
    public ALBiometricsEvents.OnRecognizeStartListener getOnRecognizeStartListener() { return listener; }
    public ALBiometricsEvents.OnRecognizeEndListener getOnRecognizeEndListener() { return listener; }
    public ALBiometricsEvents.OnAdjustStartListener getOnAdjustStartListener() { return listener; }
    public ALBiometricsEvents.OnAdjustEndListener getOnAdjustEndListener() { return listener; }
    public ALBiometricsEvents.OnReflectStartListener getOnReflectStartListener() { return listener; }
    public ALBiometricsEvents.OnReflectEndListener getOnReflectEndListener() { return listener; }
    public OnLogTrackListener getOnLogTrackListener() { return listener; }
}
