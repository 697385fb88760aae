/*
 * Keeps a stack of color textures on one framebuffer object. attachTexture pushes a texture and
 * binds it to color attachment 0, and detachTexture pops it and restores the previous top or the
 * default framebuffer. onAttach must have generated the handle before either call.
 */
package com.taobao.gpuview.base.gl.framebuffer;

import android.opengl.GLES20;

import com.taobao.gpuview.base.gl.GLObject;
import com.taobao.gpuview.base.gl.texture.GLTexture;

import java.util.LinkedList;

public class GLFrameBuffer extends GLObject {
    private final LinkedList<GLTexture> textures = new LinkedList<>();

    /**
     * A null entry is still pushed, but it binds nothing and leaves the current binding as it was.
     */
    public final void attachTexture(GLTexture texture) {
        textures.addLast(texture);
        if (texture != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getHandle(), 0);
        }
    }

    @Override
    protected boolean onAttach() {
        GLES20.glGenFramebuffers(1, handle, 0);
        return true;
    }

    @Override
    protected void onDetach() {
        GLES20.glDeleteFramebuffers(1, handle, 0);
    }

    public final GLTexture detachTexture() {
        // LinkedList.removeLast throws NoSuchElementException when the stack is empty.
        GLTexture texture = textures.removeLast();
        // After the last pop, framebuffer 0 is bound, so drawing goes back to the default target.
        if (textures.isEmpty()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else if (textures.getLast() != null) {
            // Re-attach the texture that is now on top of the stack
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures.getLast().getHandle(), 0);
        }

        return texture;
    }
}
