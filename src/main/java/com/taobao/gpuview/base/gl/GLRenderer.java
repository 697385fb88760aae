/*
 * Base for a renderer that owns a background worker HandlerThread and forwards GL work to its
 * GLContext. The constructor starts the worker, calls onInit, and arranges for whenReady observers
 * to run once the context has finished initGL. stop quits the worker after its queued messages and
 * then calls onRelease.
 */
package com.taobao.gpuview.base.gl;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.gpuview.base.WaitHolder;
import com.taobao.gpuview.base.operate.IObserver;

public abstract class GLRenderer {

    private final WaitHolder<GLRenderer> readyHolder = new WaitHolder<>();

    private final GLRenderer self = this;

    protected abstract void onInit();
    protected abstract void onRelease();

    private HandlerThread thread = new HandlerThread("GLRenderWorkThread");
    private Handler handler;

    protected final GLContext context;

    public GLRenderer(GLContext context) {
        thread.start();
        handler = new Handler(thread.getLooper());

        this.context = context;
        // onInit runs inside the base constructor, before the subclass constructor body and its
        // field initializers have run.
        onInit();

        context.whenReady(glContext -> {
            readyHolder.setValue(self);
        });
    }

    public final IGLAttacher getAttacher() {
        return context;
    }


    protected final void whenReady(IObserver<GLRenderer> observer) {
        readyHolder.addObserver(observer);
    }

    public final void postToWorker(Runnable runnable) {
        handler.post(runnable);
    }

    public final void postToGL(Runnable runnable) {
        context.post(runnable);
    }

    public final void stop() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }

        onRelease();
    }

}
