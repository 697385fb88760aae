/*
 * Runnable that holds one frame's image bytes, size and rotation. When run, it passes them to the
 * owner's context saveFrameImage. AdjustEndState posts it to the context handler so the save
 * happens later.
 */
package com.alibaba.security.biometrics.service.build;

public class FrameSaveTask implements Runnable {

    public final byte[] imageData;
    public final int width;
    public final int height;
    public final int rotation;
    public final AdjustEndState owner;

    public FrameSaveTask(AdjustEndState owner, byte[] imageData, int width, int height, int rotation) {
        this.owner = owner;
        // The field keeps the same array reference that the caller passed in.
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        owner.context.saveFrameImage(imageData, width, height, rotation);
    }
}
