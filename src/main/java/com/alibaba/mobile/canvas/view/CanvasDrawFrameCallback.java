/*
 * Callback that receives the result of one frame once its drawing has finished.
 */
package com.alibaba.mobile.canvas.view;

public abstract class CanvasDrawFrameCallback {

    public abstract void onDrawFrameFinished(CanvasDrawFrameResult finishResult);
}
