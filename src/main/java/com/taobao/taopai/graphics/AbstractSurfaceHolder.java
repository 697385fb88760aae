/*
 * A partial SurfaceHolder that keeps a callback list and a current Surface, and lets subclasses
 * swap that Surface through replaceSurface. replaceSurface replays the destroyed, created and
 * changed notifications in order. Canvas locking and posting go straight to the current Surface.
 * Frame, format, type, size and keep-screen-on requests are ignored, and getSurfaceFrame returns
 * null.
 */
package com.taobao.taopai.graphics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public abstract class AbstractSurfaceHolder implements SurfaceHolder {
    private final ArrayList<Callback> callbacks = new ArrayList<>();

    private Surface surface;

    /**
     * Callbacks get surfaceDestroyed before the old surface is released, then surfaceCreated for
     * the new one. surfaceChanged is sent only when both sizes are positive, so a 0x0 size
     * announces creation without a size. A null newSurface only tears down.
     */
    protected void replaceSurface(
        Surface newSurface,
        int newTransform,
        int newWidth,
        int newHeight
    ) {
        // destroy
        if (null != surface) {
            for (Callback callback : callbacks) {
                callback.surfaceDestroyed(this);
            }
            surface.release();
        }
        surface = newSurface;
        // create
        if (null != surface) {
            for (Callback callback : callbacks) {
                callback.surfaceCreated(this);
            }
            for (Callback callback : callbacks) {
                if (0 < newWidth && 0 < newHeight) {
                    callback.surfaceChanged(
                        this,
                        newTransform,
                        newWidth,
                        newHeight
                    );
                }
            }
        }
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public Canvas lockCanvas() {
        return lockCanvas(null);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // Throws NullPointerException if called while no surface is set.
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Canvas lockCanvas(Rect inOutDirty) {
        return surface.lockCanvas(inOutDirty);
    }

    @Override
    public Rect getSurfaceFrame() {
        return null;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setType(int type) {
    }

}
