/*
 * Creates a texture on attach, binds it on unit GL_TEXTURE16, sets linear filtering and edge
 * clamping, and then lets subclasses upload contents through uploadImage, whose result becomes the
 * attach result. Subclasses change the bind target through getTarget and can add cleanup in
 * onDelete, which runs after the texture is deleted.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.GLObject;

public class GLTexture extends GLObject {
    public final Size<Integer> size;

    public GLTexture(Size<Integer> size) {
        this.size = size;
    }

    @Override
    protected boolean onAttach() {
        GLES20.glGenTextures(1, handle, 0);
        final int type = getTarget();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
        GLES20.glBindTexture(type, handle[0]);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return uploadImage();
    }

    /**
     * The default uploads nothing and reports success.
     */
    protected boolean uploadImage() {
        return true;
    }

    @Override
    protected void onDetach() {
        // A handle holding Integer.MIN_VALUE skips both the deletion and onDelete.
        if (handle[0] == Integer.MIN_VALUE) {
            return;
        }
        GLES20.glDeleteTextures(1, handle, 0);
        onDelete();
    }

    protected void onDelete() {

    }

    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
