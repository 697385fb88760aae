/*
 * Starts the keep-still adjust step on message 2. It sets the shared detect state to ADJUST_BEGIN,
 * which AdjustEndState requires before it will record anything. It then reports event 10004,
 * switches the detect type to KEEP_STILL and moves to stage 3.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.biometrics.service.model.ABDetectContext;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * 微动作阶段状态
 */
public class KeepStillState extends BaseState2 {

    public KeepStillState(StateContext context) {
        super(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                startKeepStill();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onEnter() { }

    /**
     * 开始微动作阶段
     */
    private void startKeepStill() {
        ABDetectContext.getInstance().setDetectState(DetectState.ADJUST_BEGIN);
        ALBiometricsJni.bh(10, ABDetectType.KEEP_STILL.getMessage());
        Bundle eventBundleAToO = new Bundle();
        // The reported value is one more than the stored adjust count, for example 0 reports 1.
        // The count itself is not changed here.
        eventBundleAToO.putInt("aju_c", ABDetectContext.getInstance().getAdjustCount() + 1);
        EventReporter.getInstance().reportEvent("10004", eventBundleAToO);
        context.updateDetectType(ABDetectType.KEEP_STILL, false);
        context.updateStage(3);
    }

}
