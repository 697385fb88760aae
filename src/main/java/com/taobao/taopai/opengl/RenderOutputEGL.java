/*
 * Wraps an EGL surface through a DriverEGL, caching its width and height from eglQuerySurface at
 * construction and on every updateSize, and hands the surface to the driver for destruction on
 * close.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.taobao.taopai.logging.Log;

public final class RenderOutputEGL extends RenderOutput {

    private final DriverEGL driver;

    private EGLSurface surface;

    private int width;

    private int height;

    public RenderOutputEGL(DriverEGL driver, EGLSurface surface) {
        this.driver = driver;
        this.surface = surface;

        queryDimensions();
    }

    private void queryDimensions() {
        final EGLDisplay display = this.driver.display;
        final int[] value = new int[1];

        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, value, 0)) {
            Log.errorFormatted("RenderOutputEGL", "error getting surface width: %d", EGL14.eglGetError());
        }
        this.width = value[0];

        if (!EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, value, 0)) {
            Log.errorFormatted("RenderOutputEGL", "error getting surface height: %d", EGL14.eglGetError());
        }
        this.height = value[0];
    }

    @Override
    public void close() {
        this.driver.destroySurface(this.surface);
        // Afterwards getSurface returns EGL_NO_SURFACE, while the cached width and height keep
        // their last values.
        this.surface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void updateSize() {
        // Sizes are cached, so after the surface is resized getWidth and getHeight stay stale
        // until this runs.
        queryDimensions();
    }

    EGLSurface getSurface() {
        return this.surface;
    }
}
