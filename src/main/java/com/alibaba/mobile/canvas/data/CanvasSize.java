/*
 * Records a canvas's surface and buffer sizes as fixed values; the two pairs can differ, and
 * toString prints both.
 */
package com.alibaba.mobile.canvas.data;

/**
 * Sizes of a canvas: its surface (view) and its drawing buffer, in pixels.
 */
public class CanvasSize {
    public final int surfaceWidth;
    public final int surfaceHeight;
    public final int canvasWidth;
    public final int canvasHeight;

    public CanvasSize(int surfaceWidth, int surfaceHeight, int canvasWidth, int canvasHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    @Override
    public String toString() {
        // For new CanvasSize(1080, 1920, 540, 960) this gives surface=1080x1920,canvas=540x960.
        return "surface=" + surfaceWidth + "x" + surfaceHeight + ",canvas=" + canvasWidth + "x" + canvasHeight;
    }
}
