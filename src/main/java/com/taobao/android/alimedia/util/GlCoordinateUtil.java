package com.taobao.android.alimedia.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The full-screen quad (triangle strip) and its texture coordinates, as direct float buffers.
 */
public class GlCoordinateUtil {
    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private static final float[] TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static FloatBuffer createCoordinateBuffer() {
        return wrap(CUBE);
    }

    public static FloatBuffer createTexCoordBuffer() {
        return wrap(TEXTURE);
    }

    private static FloatBuffer wrap(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
