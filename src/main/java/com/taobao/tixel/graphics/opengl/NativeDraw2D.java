/*
 * Java side of a native 2D drawing implementation, chosen by implType and addressed through a
 * native instance pointer. Callers get an aligned direct parameter buffer from createParameterSet
 * and fill it with the rect, layout and texture setters. Each setter first checks that the buffer
 * is non-null and at least the native minimum size. The filled buffer then goes to a context's
 * draw. createContext takes a fresh buffer from the supplier and wraps the native handle in a
 * NativeDraw2DContext, which the caller must close.
 */
package com.taobao.tixel.graphics.opengl;

import android.support.annotation.NonNull;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.graphics.color.ColorDescription;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

public class NativeDraw2D implements Draw2D {
    /**
     * Native pointer from nGetInstance; the constructor rejects 0, so it is nonzero for the
     * object's life.
     */
    private final long instance;
    private final int contextFlags;
    /**
     * Read once at construction and used both to size new parameter sets and to reject buffers
     * that are too small.
     */
    private final int minBufferSize;
    private final Tracker tracker;
    private final Callable<ByteBuffer> bufferSupplier;

    /**
     * A null supplier throws before any native lookup; tracker is not checked.
     */
    public NativeDraw2D(@NonNull Callable<ByteBuffer> contextBufferSupplier, int implType, int flags, @NonNull Tracker tracker) {
        if (contextBufferSupplier == null) {
            throw new NullPointerException();
        }
        this.instance = nGetInstance(implType);
        if (0 == this.instance) {
            throw new IllegalArgumentException();
        }
        this.tracker = tracker;
        this.bufferSupplier = contextBufferSupplier;
        this.contextFlags = flags;
        // query: minimum parameter buffer size
        this.minBufferSize = nQueryInteger(this.instance, 2);
    }

    private void checkBuffer(ByteBuffer buffer) {
        if (null == buffer)
            throw new NullPointerException();
        // A buffer below the native minimum is rejected before any native write.
        if (buffer.capacity() < this.minBufferSize) {
            throw new BufferOverflowException();
        }
    }

    @Override
    public ByteBuffer createParameterSet() {
        // query: preferred buffer alignment
        final int preferredAlignment = nQueryInteger(this.instance, 3);
        // Over-allocates by alignment minus one bytes, so an aligned start with minBufferSize
        // bytes after it always fits; with alignment 16 and minimum 100, 115 bytes are allocated.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(this.minBufferSize + preferredAlignment - 1);
        final long pointer = nGetDirectBufferAddress(buffer);
        // distance from the buffer start to the next aligned address
        final long offset = ((preferredAlignment + pointer - 1L) & ~(preferredAlignment - 1)) - pointer;

        // Example: address 4100 with alignment 16 gives (16 + 4100 - 1) & ~15 = 4112, so offset is
        // 12 and the slice keeps 115 - 12 = 103 bytes, at least the 100 needed. The mask assumes a
        // power-of-two alignment.
        if (offset > 0) {
            ((Buffer) buffer).position((int) offset);
            // The slice makes the aligned address index 0 of the returned buffer.
            return buffer.slice();
        }

        return buffer;
    }

    @Override
    public void setDstRect(ByteBuffer buffer, float left, float top, float right, float bottom) {
        checkBuffer(buffer);
        // setDstRect passes parameter 1 and setSrcRect passes parameter 2 to the same native call,
        // and that id is all that separates them.
        nSetRectF(this.instance, buffer, 1, left, top, right, bottom);
    }

    @Override
    public void setImageLayout(ByteBuffer buffer, int width, int height, int stride, int pixelFormat, ColorDescription colorDescription) {
        checkBuffer(buffer);
        final int transferFunctionType;
        final boolean expand;
        // Without a color description, transfer function type 2 is used with no range expansion;
        // otherwise expansion is on only when range is 1.
        if (colorDescription != null) {
            transferFunctionType = colorDescription.transferFunction;
            expand = 1 == colorDescription.range;
        }
        else {
            transferFunctionType = 2;
            expand = false;
        }
        nSetImageLayout(this.instance, buffer, width, height, stride, pixelFormat, expand, transferFunctionType);
    }

    @Override
    public void setImageTexture(ByteBuffer buffer, int width, int height, float[] transform) {
        checkBuffer(buffer);
        nSetImageTexture(this.instance, buffer, width, height, transform);
    }

    @Override
    public void setOutputLayout(ByteBuffer buffer, int width, int height, int pixelFormat, ColorDescription colorDescription) {
        checkBuffer(buffer);
        final int transferFunctionType;
        final boolean expand;
        // Same defaults and range rule as setImageLayout.
        if (colorDescription != null) {
            transferFunctionType = colorDescription.transferFunction;
            expand = 1 == colorDescription.range;
        }
        else {
            transferFunctionType = 2;
            expand = false;
        }
        nSetOutputLayout(this.instance, buffer, width, height, pixelFormat, expand, transferFunctionType);
    }

    @Override
    public void setSrcRect(ByteBuffer buffer, float left, float top, float right, float bottom) {
        checkBuffer(buffer);
        nSetRectF(this.instance, buffer, 2, left, top, right, bottom);
    }

    @Override
    public NativeDraw2DContext createContext() {
        final ByteBuffer buffer;
        try {
            // A supplier exception is reported to the tracker with code 0 and returns null instead
            // of a context, while a null buffer throws.
            buffer = this.bufferSupplier.call();
        }
        catch (Exception e) {
            this.tracker.reportError(0, e);
            return null;
        }

        if (null == buffer) {
            throw new NullPointerException();
        }

        final long handle = nCreateContext(this.instance, buffer, this.contextFlags);
        // A zero handle means native creation failed and is raised as OutOfMemoryError.
        if (0L == handle) {
            throw new OutOfMemoryError();
        }
        return new NativeDraw2DContext(handle, this.tracker);
    }

    private static native long nGetInstance(int implType);

    private static native long nCreateContext(long instance, ByteBuffer buffer, int flags);

    private static native int nQueryInteger(long instance, int query);

    private static native long nGetDirectBufferAddress(ByteBuffer buffer);

    private static native int nSetRectF(long instance, ByteBuffer buffer, int parameter, float left, float top, float right, float bottom);

    private static native void nSetImageLayout(long instance, ByteBuffer buffer, int width, int height, int stride, int pixelFormat, boolean expand, int transferFunctionType);

    private static native void nSetImageTexture(long instance, ByteBuffer buffer, int target, int texture, float[] transform);

    private static native void nSetOutputLayout(long instance, ByteBuffer buffer, int width, int height, int pixelFormat, boolean expand, int transferFunctionType);
}
