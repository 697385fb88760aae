package com.taobao.gcanvas.view;

/**
 * Surface and frame events of a canvas.
 */
public interface GCanvasListener {

    void onSurfaceAvailable();

    void onFrameUpdated();

    void onSurfaceDestroyStart();

    void onSurfaceDestroyed();

    void onSurfaceSizeChanged(int width, int height);
}
