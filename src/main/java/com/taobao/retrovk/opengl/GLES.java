package com.taobao.retrovk.opengl;

import android.opengl.GLES20;

/**
 * The OpenGL ES calls of the device description, on the current EGL context.
 */
class GLES {

    static String glGetString(int name) {
        return GLES20.glGetString(name);
    }

    static void glGetIntegerv(int name, int[] params) {
        GLES20.glGetIntegerv(name, params, 0);
    }
}
