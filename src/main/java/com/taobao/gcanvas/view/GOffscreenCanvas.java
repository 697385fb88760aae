/*
 * Wraps a GCanvasObject created for offscreen rendering at a width and height fixed at
 * construction. initCanvas builds it from an option map that marks it offscreen and carries the
 * stored size, and the other methods delegate to it, so initCanvas or setCanvasObject must come
 * first.
 */
package com.taobao.gcanvas.view;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GOffscreenCanvas {

    protected Context mContext = null;
    private int width;
    private int height;

    private GCanvasObject canvas;

    public GOffscreenCanvas(Context context, int width, int height) {
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    public void destroy() {
        canvas.destroy();
    }

    public GCanvas2DContext getCanvas2DContext() {
        return canvas.getCanvas2DContext();
    }

    public String getCanvasId() {
        return canvas.getCanvasId();
    }

    public GCanvasObject getCanvasObject() {
        return canvas;
    }

    public int getHeight() {
        return height;
    }
    public int getWidth() {
        return width;
    }

    public void initCanvas() {
        this.initCanvas(null);
    }

    public void requestSwapBuffer() {
        canvas.execCommandsAndSwap("");
    }

    public void setCanvasDimension(final int width, final int height) {
        // Resizes only the canvas; getWidth and getHeight keep returning the constructor values.
        canvas.setCanvasDimension(width, height);
    }

    public void setCanvasObject(GCanvasObject gCanvasObject) {
        // Setting the same object again is allowed, but replacing an existing canvas with a
        // different one throws; null is accepted while none is set.
        if (canvas != null && canvas != gCanvasObject) {
            throw new IllegalStateException("GOffscreenCanvas.setCanvasObject() not allowed when already set");
        }
        this.canvas = gCanvasObject;
    }

    public void setGraphicContextType(boolean canvas2d) {
        this.canvas.useCanvasContextType(canvas2d);
    }

    public void initCanvas(Map<String, Object> canvasOption) {
        if (canvasOption == null) {
            canvasOption = new HashMap<>();
        }
        // Changes the given map in place and overrides any offscreen flag or size the caller put
        // there with this object's own values.
        canvasOption.put("isOffscreen", true);
        canvasOption.put("canvasWidth", this.width);
        canvasOption.put("canvasHeight", this.height);
        GCanvasObject context = new GCanvasObject(mContext, canvasOption);
        setCanvasObject(context);
    }
}
