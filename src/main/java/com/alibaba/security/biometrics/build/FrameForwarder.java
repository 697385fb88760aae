/*
 * Camera frame callback for a BiometricsLogic owner. While the owner is running and not paused, it
 * moves guideStage from 0 or 1 to 2 and then hands every frame to the owner's detector pool;
 * otherwise frames are dropped.
 */
package com.alibaba.security.biometrics.build;

/**
 * 捕获一帧图像
 */
public class FrameForwarder implements CameraController.FrameCallback {
    public final BiometricsLogic owner;

    public FrameForwarder(BiometricsLogic owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFrame(byte[] data, int cameraDirection, int width, int height)
    {
        if (!owner.isPaused && owner.isRunning
                && (owner.guideStage == 0 || owner.guideStage == 1))
        {
            owner.guideStage = 2;
        }

        if (!owner.isPaused && owner.isRunning) {
            owner.checkDetectorPool.processFrame(data, cameraDirection, width, height);
        }
    }
}
