/*
 * Creates one GLCanvas when its GL context is ready and publishes it through a WaitHolder to the
 * GLRootView that attaches. attachView adds an observer that, once given the canvas, records the
 * root view, runs the view's callback and requests a redraw, all under the renderer's lock.
 * detachView forgets the recorded root only if it is the view passed in, so releasing a stale view
 * leaves a newer root in place. Subclasses decide how requestRedraw schedules a frame.
 */
package com.taobao.gpuview.view;

import com.taobao.gpuview.base.WaitHolder;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.GLContext;
import com.taobao.gpuview.base.gl.GLRenderer;
import com.taobao.gpuview.base.operate.IObserver;

import java.util.concurrent.locks.ReentrantLock;

public abstract class GLRootViewRenderer extends GLRenderer {
    final ReentrantLock lock = new ReentrantLock();
    private final WaitHolder<GLCanvas> canvasHolder = new WaitHolder<>();

    protected GLRootView rootView;
    protected GLCanvas canvas;

    protected abstract void requestRedraw();

    public GLRootViewRenderer(GLContext glContext) {
        super(glContext);
        whenReady(current -> {
            canvas = new GLCanvas(glContext);
            canvasHolder.setValue(canvas);
        });
    }

    void attachView(GLRootView view, IObserver<GLCanvas> observer) {
        canvasHolder.addObserver(canvas -> {
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                rootView = view;
                observer.observe(canvas);
                requestRedraw();
            } finally {
                lock.unlock();
            }
        });
    }

    void detachView(GLRootView view) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (rootView == view) {
                rootView = null;
            }
        } finally {
            lock.unlock();
        }
    }
}
