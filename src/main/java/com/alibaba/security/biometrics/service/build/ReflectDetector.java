/*
 * Detection state for the reflection check. Frames arrive as message 9; each frame triggers a
 * native call, and the frame's DetectInfo is then inspected. When the frame marks the check
 * finished, the state copies the outcome into the shared ABDetectContext result and picks a result
 * code or an error through StateController and SaveErrorHandler. It also keeps the consecutive
 * failure count in StateController and reports event 10040. Entering the state sets the context to
 * REFLECT_END.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.biometrics.service.model.ABDetectContext;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

/**
 * 反光检测阶段实现类
 *
 */
public class ReflectDetector extends BaseState2 {

    public ReflectDetector (StateContext detectContext) {
        super(detectContext);
    }

    /**
     * Handles the current state with message.
     *
     * @param msg the message to be handled.
     * @return true if the message manipulation is done and false otherwise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only message 9 carrying an ABFaceFrame is handled; anything else returns false as
        // unhandled.
        switch (msg.what) {
            case 9:
                // 有数据来
                handleFrame((ABFaceFrame)msg.obj);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onEnter() {
        ABDetectContext.getInstance().setState(DetectState.REFLECT_END);
    }

    /**
     * 处理收到的数据
     *
     * @param faceFrame 相机帧
     */
    private void handleFrame(ABFaceFrame faceFrame) {
        ALBiometricsJni.bh(17, "");
        DetectInfo detectInfo = faceFrame.getDetectInfo();
        // Nothing is recorded until the frame reports a pass (actionCountLimit 0) or at least five
        // static frames; earlier frames only make the native call above.
        if (detectInfo.getActionCountLimit() == 0 ||
                detectInfo.getStaticFrames() >= 5) {
            // 保存反光检测结果
            ABDetectContext.getInstance().getResult().setReflectResult(detectInfo.getActionCountLimit());
            ABDetectContext.getInstance().getResult().setReflectScore(detectInfo.getFusionScore());
            ABDetectContext.getInstance().getResult().setReflectFaceResult(detectInfo.getStepIndex());
            ABDetectContext.getInstance().getResult().setReflectLeftEyeResult(detectInfo.getMouthCount());
            ABDetectContext.getInstance().getResult().setReflectRightEyeResult(detectInfo.getNoseCount());
            ABDetectContext.getInstance().getResult().setReflectFrames(detectInfo.getStaticFrames());
            ABDetectContext.getInstance().getResult().setIso(ABDetectContext.getInstance().getIso());
            ABDetectContext.getInstance().getResult().setIlluminance(ABDetectContext.getInstance().getIlluminance());
            // The stored fail count starts from StateController's count; on failure it is
            // incremented below and copied back.
            ABDetectContext.getInstance().getResult().setReflectPrevFailTimes(StateController.getPrevFailTimes());

            if (detectInfo.getActionCountLimit() == 0) { // 通过
                StateController.setPrevFailTimes(0); // 重置连续失败次数
                StateController.setResultCode(887);
            } else {
                // 连续失败次数+1
                ABDetectContext.getInstance().getResult().setReflectPrevFailTimes(ABDetectContext.getInstance().getResult().getReflectPrevFailTimes() + 1);
                StateController.setPrevFailTimes(ABDetectContext.getInstance().getResult().getReflectPrevFailTimes());

                // Only the first match sets an adjust code. The code is 400 when a positive
                // illuminance threshold is exceeded, else 401 when failures exceed a positive
                // limit, else 402 when the reflect result or both eye results are -1. Example:
                // with a limit of 2 and two earlier failures, the count becomes 3 and 401 is set.
                // StateController's count then returns to 0, while the result still holds 3.
                if (DetectorParams.reflectILThreshold > 0 && ABDetectContext.getInstance().getIlluminance() > 0
                        && ABDetectContext.getInstance().getIlluminance() > DetectorParams.reflectILThreshold) {
                    // 环境光照超过阈值
                    ABDetectContext.getInstance().getResult().setReflectAdjustCode(400);
                } else if (DetectorParams.reflectPrevFailThreshold > 0
                        && ABDetectContext.getInstance().getResult().getReflectPrevFailTimes() > DetectorParams.reflectPrevFailThreshold) {
                    // 连续失败次数超过阈值
                    ABDetectContext.getInstance().getResult().setReflectAdjustCode(401);
                    StateController.setPrevFailTimes(0); // 重置连续失败次数
                } else if (ABDetectContext.getInstance().getResult().getReflectResult() == -1 ||
                        (ABDetectContext.getInstance().getResult().getReflectLeftEyeResult() == -1 &&
                                ABDetectContext.getInstance().getResult().getReflectRightEyeResult() == -1)) {
                    // 反光结果无效，或左右眼结果均无效
                    ABDetectContext.getInstance().getResult().setReflectAdjustCode(402);
                }

                // In blocking mode, a positive adjust code still yields 887; otherwise error
                // -10211 is raised. The code read here is whatever the result holds, since this
                // call sets it only in the branches above. Other modes always yield 887.
                if (DetectorParams.reflectMode == 0) { // 阻断模式
                    if (ABDetectContext.getInstance().getResult().getReflectAdjustCode() > 0) {
                        StateController.setResultCode(887);
                    } else {
                        SaveErrorHandler.handleError(-10211);
                    }
                } else { // 非阻断模式
                    StateController.setResultCode(887);
                }
            }

            // Sent once per finished frame after the codes are set, so p_f_times carries the
            // incremented count.
            Bundle eventBundle = new Bundle();
            eventBundle.putInt("mode", DetectorParams.reflectMode);

            eventBundle.putFloat("score", detectInfo.getFusionScore());
            eventBundle.putInt("frm", detectInfo.getStaticFrames());

            eventBundle.putInt("b_result", detectInfo.getStepIndex());
            eventBundle.putFloat("b_score", detectInfo.getFaceScore());
            eventBundle.putInt("b_frm", detectInfo.getFaceDirection());
            eventBundle.putString("b_scores", detectInfo.getRecognizeToken());
            eventBundle.putString("b_his", detectInfo.getLivenessToken());

            eventBundle.putInt("e_result", detectInfo.getEyeCount());
            eventBundle.putInt("le_result", detectInfo.getMouthCount());
            eventBundle.putInt("re_result", detectInfo.getNoseCount());
            eventBundle.putInt("e_frm", detectInfo.getImageCount());
            eventBundle.putInt("e_v_frm", detectInfo.getImageWidth());

            eventBundle.putFloat("illuminance", ABDetectContext.getInstance().getIlluminance());
            eventBundle.putInt("il_p_t", DetectorParams.reflectILThreshold);
            eventBundle.putInt("p_f_times", ABDetectContext.getInstance().getResult().getReflectPrevFailTimes());

            EventReporter.getInstance().report("10040", eventBundle);
        }
    }
}
