/*
 * Allocates uninitialized RGBA storage of a given size, with one byte per channel.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

import com.taobao.gpuview.base.Size;

public class GLBlankTexture extends GLTexture {
    public GLBlankTexture(Size<Integer> size) {
        super(size);
    }

    public GLBlankTexture(int width, int height) {
        super(new Size<>(width, height));
    }

    @Override
    protected boolean uploadImage() {
        // Null data only reserves storage: a 256x128 texture takes 256 * 128 * 4 = 131072 bytes,
        // and its contents are undefined until something is drawn into it.
        GLES20.glTexImage2D(getTarget(), 0, GLES20.GL_RGBA, size.width, size.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return true;
    }
}
