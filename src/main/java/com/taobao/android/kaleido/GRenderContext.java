package com.taobao.android.kaleido;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A render pipeline's thread and its target. Frames are processed on the CPU here (there is no
 * native GPU renderer in this build), so requestRender has nothing queued to flush.
 */
public class GRenderContext {
    private HandlerThread renderThread;
    private Handler handler;
    volatile GRenderTarget target;

    public synchronized HandlerThread getRenderThread() {
        return renderThread;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            renderThread = new HandlerThread("GRender");
            renderThread.start();
            handler = new Handler(renderThread.getLooper());
        }
        return handler;
    }

    public void queueEvent(Runnable event) {
        handler().post(event);
    }

    public void requestRender() {
    }

    public synchronized void release() {
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
            handler = null;
        }
    }

    /** Frees a filter's native state; filters here hold none. */
    public static void nativeFilterFinalize(long handle) {
    }
}
