/*
 * Base for objects tied to a native handle. It is ready only while both nativeHandle and contextId
 * are positive, and reset or finalization sets nativeHandle back to -1.
 */
package com.taobao.android.librace;

public abstract class BaseHandle {
    protected long nativeHandle = -1;
    protected long contextId = -1;

    protected void checkReady() {
        if(!isReady()) {
            throw new IllegalStateException("race handler error");
        }
    }

    public boolean isReady() {
        return nativeHandle > 0 && contextId > 0;
    }

    public void reset() {
        nativeHandle = -1;
    }

    @Override
    protected void finalize() {
        reset();
    }
}
