package com.alipay.canvas.renderdetect;

/**
 * Limits and switches of the render detector.
 */
public class RenderDetectorSetting {
    public boolean showWebView;
    public boolean enableDebugWebView;
    /** a canvas larger than this on both sides is not compared */
    public int canvasDimensionMax = 2048;
    /** an image larger than this on both sides is not sent to the web view */
    public int imageDimensionMax = 1024;
    /** frames kept while the web view loads */
    public int bufferFrameMax = 10;

    /** Takes the values of other. */
    public void clone(RenderDetectorSetting other) {
        if (other == null) {
            return;
        }
        showWebView = other.showWebView;
        enableDebugWebView = other.enableDebugWebView;
        canvasDimensionMax = other.canvasDimensionMax;
        imageDimensionMax = other.imageDimensionMax;
        bufferFrameMax = other.bufferFrameMax;
    }
}
