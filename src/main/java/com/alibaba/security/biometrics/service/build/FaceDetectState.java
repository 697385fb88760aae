/*
 * Handles the face-detection stage. On entry it marks the shared detect state FACE_DETECT. On
 * message 99 with a frame, it builds a FaceResult from the frame's detection info, face geometry
 * and extras, stores it in the shared result, then performs action 100. Message 99 with a null
 * frame is still reported as handled but builds nothing.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.ABDetectContext;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

/**
 * 面部开始阶段状态
 */
public class FaceDetectState extends BaseState2 {

    /**
     * 构造函数
     *
     * @param context
     */
    public FaceDetectState(StateContext context) {
        super(context);
    }

    @Override
    public void onEnter() {
        ABDetectContext.getInstance().setDetectState(DetectState.FACE_DETECT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 99:
                if (msg.obj != null) {
                    buildFaceResult((ABFaceFrame) msg.obj);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * 设置人脸结果
     *
     * @param detectFrame detectFrame
     */
    private void buildFaceResult(ABFaceFrame detectFrame) {
        FaceResult faceResult = new FaceResult();
        if (detectFrame != null && detectFrame.getDetectInfo() != null) {
            // The quality score uses the primary value when it is above 0, else the fallback when
            // it is 0 or more. Example: primary 0 and fallback 0.4 give 0.4. Primary 0 and
            // fallback -1 leave the FaceResult default.
            if (detectFrame.getDetectInfo().getQualityScore() > 0) {
                faceResult.setQualityScore(detectFrame.getDetectInfo().getQualityScore());
            } else if (detectFrame.getDetectInfo().getFallbackQualityScore() >= 0) {
                faceResult.setQualityScore(detectFrame.getDetectInfo().getFallbackQualityScore());
            }

            // Negative brightness and blur values are skipped, leaving the defaults.
            if (detectFrame.getDetectInfo().getBrightness() >= 0) {
                faceResult.setBrightness(detectFrame.getDetectInfo().getBrightness());
            }

            if (detectFrame.getDetectInfo().getBlurScore() >= 0) {
                faceResult.setBlurScore(detectFrame.getDetectInfo().getBlurScore());
            }

            faceResult.setImageWidth(detectFrame.getImageWidth());
            faceResult.setImageHeight(detectFrame.getImageHeight());

            faceResult.setYaw(detectFrame.getDetectInfo().getYaw());
            faceResult.setPitch(detectFrame.getDetectInfo().getPitch());
            faceResult.setRoll(detectFrame.getDetectInfo().getRoll());
            faceResult.setLeftEyeScore(detectFrame.getDetectInfo().getLeftEyeScore());
            faceResult.setRightEyeScore(detectFrame.getDetectInfo().getRightEyeScore());
            faceResult.setMouthScore(detectFrame.getDetectInfo().getMouthScore());
            faceResult.setIntegrityScore(detectFrame.getDetectInfo().getIntegrityScore());

            // fps值
            faceResult.setFps(detectFrame.getDetectInfo().getFps());
        }

        // 人脸框位置
        if (detectFrame != null && detectFrame.hasFace()) {
            faceResult.setFaceCount(detectFrame.getFaceCount());
            if (detectFrame.getFaceRegion() != null) {
                // Copies of the rectangles are stored, so later changes to the frame's rectangles
                // do not reach the result.
                faceResult.setFaceRegion(new RectF(detectFrame.getFaceRegion()));
            }

            if (detectFrame.getFaceRect() != null) {
                faceResult.setFaceRect(new Rect(detectFrame.getFaceRect()));
            }
            faceResult.setLandmarks(detectFrame.getDetectInfo().getLandmarks());
            if (detectFrame.getExtras() != null && detectFrame.getExtras().containsKey("K_RESULT")) {
                // 是否成功
                faceResult.setSuccess(detectFrame.getExtras().getBoolean("K_RESULT", false));
                // Image data comes from the first cached frame. This happens only when K_RESULT is
                // true and the cache holds at least one frame.
                if (faceResult.isSuccess() && frameCache.getFrames() != null && frameCache.getFrames().size() > 0) {
                    faceResult.setImageData(frameCache.getFrames().get(0).getImageData());
                }
            }

            if (detectFrame.getExtras() != null && detectFrame.getExtras().containsKey("K_ERROR_CODE")) {
                // 错误码
                faceResult.setErrorCodes(detectFrame.getExtras().getIntArray("K_ERROR_CODE"));
            }
        }

        // The result is stored before action 100 runs, so that action can read it from the shared
        // context.
        ABDetectContext.getInstance().getResult().setFaceResult(faceResult);
        context.performAction(100);
    }

}
