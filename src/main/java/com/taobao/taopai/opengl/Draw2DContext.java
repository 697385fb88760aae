/*
 * Wraps a native 2D drawing context created from an AssetManager and fills the 316-byte direct
 * parameter buffer that drawImage hands to it.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import java.io.Closeable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Draw2DContext implements Closeable {
    /**
     * Zero after close, which makes a second close a no-op.
     */
    private long nativeHandle;

    public Draw2DContext(@NonNull AssetManager assetManager) {
        if (assetManager == null) {
            throw new NullPointerException();
        }
        nativeHandle = nInitialize(assetManager);
    }

    public void setOutputLayout(int drawContextType, int width, int height) {
        nSetOutputLayout(nativeHandle, drawContextType, width, height);
    }

    static public ByteBuffer allocateBuffer() {
        // Direct and in native byte order so native code can read the buffer in place. 316 bytes
        // is 44 header bytes plus four 68-byte matrix slots, since 44 + 4 * 68 = 316.
        ByteBuffer buffer = ByteBuffer.allocateDirect(316);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    public void drawImage(ByteBuffer buffer) {
        nDrawImage(nativeHandle, buffer);
    }

    public static void putVector4(ByteBuffer buffer, float x, float y, float z, float w) {
        ((Buffer) buffer).position(0);
        buffer.putFloat(x);
        buffer.putFloat(y);
        buffer.putFloat(z);
        buffer.putFloat(w);
    }

    public static void putFloatVector(ByteBuffer buffer, float x, float y, float z, float w) {
        ((Buffer) buffer).position(16);
        buffer.putFloat(x);
        buffer.putFloat(y);
        buffer.putFloat(z);
        buffer.putFloat(w);
    }

    public static void putIntVector(ByteBuffer buffer, int x, int y, int z) {
        ((Buffer) buffer).position(32);
        buffer.putInt(x);
        buffer.putInt(y);
        buffer.putInt(z);
    }

    public static void putMatrixParams(ByteBuffer buffer, int index, int textureHandle, float[] matrix) {
        ((Buffer) buffer).position(44 + index * (16 * 4 + 4));
        buffer.putInt(textureHandle);
        for (float value : matrix) {
            buffer.putFloat(value);
        }
    }

    @Override
    public void close() {
        if (0 != nativeHandle) {
            nDispose(nativeHandle);
            nativeHandle = 0;
        }
    }

    private static native long nInitialize(AssetManager assetManager);

    private static native void nDispose(long nativeHandle);

    private static native void nSetOutputLayout(long nativeHandle, int translateType, int width, int height);

    private static native void nDrawImage(long nativeHandle, ByteBuffer byteBuffer);
}
