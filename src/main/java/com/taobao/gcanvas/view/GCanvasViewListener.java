package com.taobao.gcanvas.view;

/**
 * Surface events of a canvas view, in the older form.
 */
public interface GCanvasViewListener {

    void onSurfaceReady();

    void onSurfaceDestroyStart();

    void onSurfaceDestroyEnd();

    void onSurfaceChanged(int width, int height);
}
