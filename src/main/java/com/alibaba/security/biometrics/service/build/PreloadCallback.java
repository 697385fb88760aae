/*
 * Receives the outcome of preparing the liveness net. Success installs the net as the owner's
 * callback, failure clears it so frames are refused as not configured, and progress is ignored.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * 活体检测模型初始化回调引用类定义
 *
 */
public class PreloadCallback implements StateController {

    public final FaceRecapDetector owner;

    public PreloadCallback(FaceRecapDetector detector) {
        this.owner = detector;
    }

    @Override
    public void onSuccess(LivenessNet stub) {
        this.owner.callback = stub;
    }

    @Override
    public void onFailed(Throwable t) {
        this.owner.callback = null;
    }

    @Override
    public void onProgressUpdate(int progress) {
    }
}
