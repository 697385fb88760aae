/*
 * Hands out texture units from a static counter. Successive allocate calls give indices 0, 1, 2
 * and so on, each with textureId GL_TEXTURE0 + index.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

public final class GLTextureUnit {
    private static int nextIndex;
    protected final int index;
    protected final int textureId;

    GLTextureUnit(int index) {
        this.index = index;
        textureId = GLES20.GL_TEXTURE0 + index;
    }

    public static GLTextureUnit allocate() {
        return new GLTextureUnit(nextIndex++);
    }
}
