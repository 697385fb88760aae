package com.alibaba.mobile.tinycanvas.widget;

/**
 * Rendering switches of a tiny-app canvas.
 */
public class TinyCanvasFeature {
    private boolean msaaEnabled;
    private boolean preserveBackBuffer;
    private boolean callbackEnabled;
    public boolean enableTextureViewCanvasUpdate;
    public boolean postInvalidateAfterLayerUpdate;
    public boolean syncCanvasFameVsync;

    public boolean isMsaaEnabled() {
        return msaaEnabled;
    }

    public boolean isPreserveBackBuffer() {
        return preserveBackBuffer;
    }

    /** Whether a draw's answer carries the success flag and timestamps. */
    public boolean isCallbackEnabled() {
        return callbackEnabled;
    }
}
