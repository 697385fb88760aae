/*
 * Forwards surface lifecycle callbacks from a GCanvasListener to a GCanvasViewListener under its
 * own method names. Available maps to ready and destroyed maps to destroy end. Frame updates are
 * not forwarded.
 */
package com.taobao.gcanvas.view;

public class GCanvasListenerAdapter implements GCanvasListener {

    /**
     * Receives each forwarded callback. It is not null-checked here.
     */
    private GCanvasViewListener viewListener;

    public GCanvasListenerAdapter(GCanvasViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void onSurfaceAvailable() {
        viewListener.onSurfaceReady();
    }

    @Override
    public void onFrameUpdated() {
    }

    @Override
    public void onSurfaceDestroyStart() {
        viewListener.onSurfaceDestroyStart();
    }

    @Override
    public void onSurfaceDestroyed() {
        viewListener.onSurfaceDestroyEnd();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        viewListener.onSurfaceChanged(width, height);
    }

}
