package com.taobao.gpuview.base.gl.descriptor;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The shared quad: 4 vertices (xyz, -1..1, in triangle-fan order) followed by their 4 texture
 * coordinates (uv), the layout that GLCanvas points its attributes at.
 */
public class RectangleImageVerticesBufferDescriptor implements IGLBufferDescriptor {
    public static final String BUFFER_NAME = RectangleImageVerticesBufferDescriptor.class.getName();

    private static final float[] DATA = {
            -1f, -1f, 0f,
            1f, -1f, 0f,
            1f, 1f, 0f,
            -1f, 1f, 0f,
            0f, 0f,
            1f, 0f,
            1f, 1f,
            0f, 1f,
    };

    @Override
    public String getName() {
        return BUFFER_NAME;
    }

    @Override
    public int getTargetType() {
        return GLES20.GL_ARRAY_BUFFER;
    }

    @Override
    public Buffer getData() {
        return ByteBuffer.allocateDirect(getSize()).order(ByteOrder.nativeOrder()).asFloatBuffer().put(DATA).position(0);
    }

    @Override
    public int getSize() {
        return DATA.length * 4;
    }
}
