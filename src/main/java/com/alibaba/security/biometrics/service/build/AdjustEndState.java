/*
 * Finishes the keep-still adjust step when message 3 arrives. It acts only if the shared detect
 * context is still in ADJUST_BEGIN, which KeepStillState sets. It then records the frame and its
 * detection values into the shared result, reports event 10005 and may save the frame image. When
 * actionCount is 0, it also stores a compressed face bitmap and picks the next action from the
 * reflect check. The order needed is: message 2 handled by KeepStillState, then message 3 here.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.biometrics.service.model.ABDetectContext;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.BitmapUtil;
import com.alibaba.security.biometrics.service.util.FaceImageUtil;
import com.alibaba.security.common.log.Logging;

/**
 * 活体检测后回调
 */
public class AdjustEndState extends BaseState2 {

    public AdjustEndState(StateContext context) {
        super(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                handleAdjustEnd((ABFaceFrame) msg.obj);
                return true;
            default:
                return false;
        }
    }

    /***************************************************************************
     * 动作检测成功回调.
     **************************************************************************/
    private void handleAdjustEnd(ABFaceFrame abFaceFrame) {
        Logging.debug("StateMachine", LogMessages.newBuilder("AdjustEndState doAdjustEnd: ").append(ABDetectContext.getInstance().getDetectState()).toString());
        // This guard makes the handler act once per adjust round. A second message 3 finds
        // ADJUST_END and returns. So does one that arrives before KeepStillState has set
        // ADJUST_BEGIN.
        if (ABDetectContext.getInstance().getDetectState() != DetectState.ADJUST_BEGIN) {
            return;
        }
        ALBiometricsJni.bh(11, "");
        // The state changes before any recording, so the guard above rejects repeats even while
        // this call is still running.
        ABDetectContext.getInstance().setDetectState(DetectState.ADJUST_END);
        ABDetectContext.getInstance().setAdjustFrame(abFaceFrame);

        context.recordAdjustResult(abFaceFrame, ABDetectContext.getInstance().getResult().getQi());
        ABDetectContext.getInstance().getResult().getAdjustAction().setEc(abFaceFrame.getDetectInfo().getEc());
        ABDetectContext.getInstance().getResult().getAdjustAction().setEtcc(abFaceFrame.getDetectInfo().getEtcc());
        ABDetectContext.getInstance().getResult().getAdjustAction().setEcpc(abFaceFrame.getDetectInfo().getEcpc());
        ABDetectContext.getInstance().getResult().getAdjustAction().setEcResult(abFaceFrame.getDetectInfo().getEcResult());
        context.updateStage(4);
        Bundle actionSucTypeBundle = new Bundle();
        actionSucTypeBundle.putInt("result", 1);
        actionSucTypeBundle.putInt("frm_c", ABDetectContext.getInstance().getFrameCount());
        actionSucTypeBundle.putInt("blink_t", ABDetectContext.getInstance().getBlinkTimes());
        EventReporter.getInstance().reportEvent("10005", actionSucTypeBundle);
        // Image saving has two paths. With image checking enabled, the save is posted to the
        // context handler only if the frame has a face. Otherwise the frame is saved at once, and
        // only when the recognize result equals -1.
        if (params.faceRecognizeEnable) { // 保存图片
            if (params.faceImgCheckEnable) { // 图片类型检测
                if (abFaceFrame.hasFace()) {
                    byte[] bytes = abFaceFrame.getImageData();
                    int width = abFaceFrame.getImageWidth();
                    int height = abFaceFrame.getImageHeight();
                    int orientation = abFaceFrame.getOrientation();
                    Handler handler = context.getHandler();
                    // The posted FrameSaveTask runs later on the handler's thread, after this
                    // method has returned.
                    handler.post(new FrameSaveTask(this, bytes, width, height, orientation));
                }
            } else if (ABDetectContext.getInstance().getResult().getRecognizeResult() == -1) {
                context.saveFrameImage(abFaceFrame.getImageData(),abFaceFrame.getImageWidth(), abFaceFrame.getImageHeight(), abFaceFrame.getOrientation());
            }
        }

        if (params.actionCount == 0) {
            ABDetectContext.getInstance().setFaceImage(BitmapUtil.compress(FaceImageUtil.toBitmap(abFaceFrame)));

            // With reflect enabled, action 8 follows if checkReflect passes. Otherwise the current
            // illuminance and code 402 are written to the result and action 887 follows.
            if (params.reflectEnable) { // 光亮检测是否开启
                if(context.checkReflect()) {
                    context.performAction(8);
                } else {
                    ABDetectContext.getInstance().getResult().setIlluminance(ABDetectContext.getInstance().getIlluminance());
                    ABDetectContext.getInstance().getResult().setReflectAdjustCode(402);
                    context.performAction(887);
                }
                // This return skips the waiting-view setup below whenever reflect is enabled.
                return;
            } else {
                context.performAction(887);
            }
        }

        // Example: actionCount 0, reflect disabled, needDisplayWaitingView true and imageCount 2.
        // Action 887 runs first, then waiting starts at image index 1 with the current time. An
        // imageCount of 1 leaves waiting off.
        if (params.actionCount == 0 && params.needDisplayWaitingView && params.imageCount > 1) {
            ABDetectContext.getInstance().setWaitingStartTime(System.currentTimeMillis());
            ABDetectContext.getInstance().setImageIndex(1);
            ABDetectContext.getInstance().setWaiting(true);
        }
    }

}
