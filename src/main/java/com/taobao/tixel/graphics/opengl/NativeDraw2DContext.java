/*
 * Owns one native drawing context handle. draw passes a parameter buffer to it, and close disposes
 * it once and zeroes the handle. If close was never called, finalization reports a leak to the
 * tracker.
 */
package com.taobao.tixel.graphics.opengl;

import com.taobao.taopai.tracking.Tracker;

import java.nio.ByteBuffer;

public class NativeDraw2DContext extends Draw2DContext {
    private final Tracker tracker;
    private long handle;

    /*package*/ NativeDraw2DContext(long handle, Tracker tracker) {
        this.handle = handle;
        this.tracker = tracker;
    }

    private void checkHandle() {
        if (0L == this.handle) {
            throw new NullPointerException();
        }
    }

    @Override
    public void draw(ByteBuffer buffer) {
        // After close the handle is 0, so draw throws NullPointerException instead of reaching
        // native code.
        checkHandle();
        nDoDrawRect(this.handle, buffer);
    }

    @Override
    public void close() {
        // Zeroing the handle makes repeated close calls no-ops and stops finalize from reporting a
        // leak.
        if (0L != this.handle) {
            nDispose(this.handle);
            this.handle = 0L;
        }
    }

    @Override
    protected void finalize() {
        // reached without close(): the native context leaked
        if (0L != this.handle) {
            this.tracker.reportDetail("leak", null, toString());
        }
    }

    private static native void nDispose(long handle);

    private static native void nDoDrawRect(long handle, ByteBuffer buffer);
}
