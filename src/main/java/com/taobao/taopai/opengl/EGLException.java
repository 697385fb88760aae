/*
 * Checked exception for EGL failures that carries the numeric EGL error code and appends it to the
 * message after a colon.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;

public class EGLException extends Exception {

    public final int code;

    public EGLException(String message, int code) {
        super(message + ": " + code);
        this.code = code;
    }

    /**
     * Calls eglGetError at construction time, so create it right after the failing EGL call and on
     * the same thread.
     */
    public EGLException(String message) {
        this(message, EGL14.eglGetError());
    }

    public EGLException() {
        this("eglGetError()");
    }
}
