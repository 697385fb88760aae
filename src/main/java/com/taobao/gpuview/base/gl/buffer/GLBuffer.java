/*
 * Creates a GL buffer object at attach time, fills it once with the descriptor's data, and deletes
 * it on detach. The descriptor supplies the target, the byte size and the contents.
 */
package com.taobao.gpuview.base.gl.buffer;

import android.opengl.GLES20;

import com.taobao.gpuview.base.gl.GLObject;
import com.taobao.gpuview.base.gl.descriptor.IGLBufferDescriptor;

public class GLBuffer extends GLObject {
    private final IGLBufferDescriptor descriptor;

    public GLBuffer(IGLBufferDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onAttach() {
        GLES20.glGenBuffers(1, handle, 0);
        final int target = getTargetType();
        try {
            GLES20.glBindBuffer(target, handle[0]);
            // The size is passed as a byte count, and GL_STATIC_DRAW declares data that is
            // uploaded once and drawn many times.
            GLES20.glBufferData(descriptor.getTargetType(), descriptor.getSize(), descriptor.getData(), GLES20.GL_STATIC_DRAW);
        } finally {
            // This runs in finally so the target is unbound even if the upload throws.
            GLES20.glBindBuffer(target, 0);
        }
        return true;
    }

    @Override
    protected void onDetach() {
        GLES20.glDeleteBuffers(1, handle, 0);
    }

    protected final int getTargetType() {
        return descriptor.getTargetType();
    }
}
