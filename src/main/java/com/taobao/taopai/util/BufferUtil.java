/*
 * Copies floats into a new direct, native-order ByteBuffer, suitable for handing to native or GL
 * code. The shorter overloads default the start offset to 0 and the length to the whole array.
 */
package com.taobao.taopai.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A helpful utility class containing methods that operate on Buffers.
 */
public class BufferUtil {

    public static ByteBuffer toByteBuffer(float[] src) {
        return toByteBuffer(src, src.length);
    }

    public static ByteBuffer toByteBuffer(float[] src, int length) {
        return toByteBuffer(src, 0, length);
    }

    public static ByteBuffer toByteBuffer(float[] src, int pos, int length) {
        // Each float takes 4 bytes; for example, length 3 gives a 12-byte buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        // Writing through the float view leaves bb's own position at 0, so the returned buffer is
        // ready to read.
        fb.put(src, pos, length);

        return bb;
    }

}
