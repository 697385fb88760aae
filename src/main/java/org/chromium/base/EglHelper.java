/*
 * Gets the default EGL display, makes an ES 2 context and a 1x1 pbuffer surface current to read
 * GL_RENDERER, then unbinds, destroys them and terminates the display in finally. A failure at any
 * step gives an empty string instead of null.
 */
package org.chromium.base;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.util.Locale;

/**
 * Reads the GL renderer string through a throw-away EGL context; lower case, empty when none.
 */
public class EglHelper {
    private EglHelper() {
    }

    public static String getRenderer() {
        String renderer = null;
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) return "";
        int[] version = new int[2];
        // The version array receives major at index 0 and minor at index 1; neither is read
        // afterwards.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) return "";
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one config that supports ES 2 rendering and pbuffer surfaces; a
            // count of 0 means none matched, so no context is made.
            if (EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) && count[0] > 0) {
                context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                        new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    renderer = GLES20.glGetString(GLES20.GL_RENDERER);
                }
            }
        } finally {
            // Unbinding comes first because EGL defers destroying a surface or context that is
            // still current on this thread.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, surface);
            if (context != null && context != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
        return renderer == null ? "" : renderer.toLowerCase(Locale.US);
    }
}
