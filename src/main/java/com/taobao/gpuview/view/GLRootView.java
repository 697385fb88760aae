/*
 * Connects a GPUView tree to a GLRootViewRenderer and draws it onto the renderer's canvas. setSize
 * with a non-zero size registers with the renderer. When the canvas arrives, the callback stores
 * and sizes it, sets the ready bit and attaches any content view; after that, setContentView
 * attaches new views at once. drawFrame uploads the view's pending attachables, lays it out again
 * when invalidated, starts queued animations and draws the view. One ReentrantLock guards flags,
 * view and canvas, and releaseView clears readiness and detaches both sides.
 */
package com.taobao.gpuview.view;

import android.opengl.GLES20;
import android.view.View;
import android.view.animation.Animation;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.GLAttachable;
import com.taobao.gpuview.base.gl.GLCanvas;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class GLRootView {
    private GLRootViewRenderer renderer;
    private final ReentrantLock lock = new ReentrantLock();
    private final LinkedList<Animation> animations = new LinkedList<>();

    // 0x1: 画布已就绪；0x2: 需要重新测量和布局
    private int flags;
    private GPUView view;
    private Size size;
    private GLCanvas canvas;

    public GLRootView(GLRootViewRenderer renderer) {
        this.renderer = renderer;
    }

    private boolean hasView() {
        return view != null;
    }

    /**
     * Clears the relayout bit before measuring, so an invalidate raised during layout can still
     * request another pass. Needs canvas and view non-null; drawFrame, its caller, checks
     * hasView() under the lock first.
     */
    private void measureAndLayoutView() {
        flags &= ~2;
        int width = canvas.getSize().width;
        int height = canvas.getSize().height;
        view.remeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height, width, height);
    }

    public final void post(Runnable runnable) {
        renderer.postToGL(runnable);
    }

    final void runLocked(Runnable runnable) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            runnable.run();
        } finally {
            lock.unlock();
        }
    }

    protected final void requestRender() {
        renderer.requestRedraw();
    }

    public final boolean isReady() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return (flags & 1) != 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes no lock itself; setContentView and the setSize callback call it while holding the
     * lock. Bit 2 stays set until the next drawFrame lays out, so repeated calls before then
     * request only one redraw.
     */
    void invalidate() {
        if (view != null && (flags & 2) == 0) {
            flags |= 2;
            renderer.requestRedraw();
        }
    }

    protected final void clearReady() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            flags &= ~1;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Before the canvas is ready the view is only stored; the setSize callback attaches and
     * invalidates it later.
     */
    public final void setContentView(GPUView view) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            this.view = view;
            if ((flags & 1) != 0) {
                this.view.attachToRoot(this);
                invalidate();
            }
        } finally {
            lock.unlock();
        }
    }

    protected final void releaseView() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Clears readiness, then unregisters from the renderer, which forgets this root only
            // if it is still its current one.
            if ((flags & 1) != 0) {
               flags &= ~1;
            }
            renderer.detachView(this);
            if (view != null) {
                view.detachFromRoot();
                view = null;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void destroy() {
        releaseView();
    }

    /**
     * Pending attachables are uploaded under the lock once hasView() is checked, so a frame with no
     * view, or one released meanwhile, draws nothing. This assumes canvas is non-null by this point.
     */
    public final void drawFrame(long currentMills) {
        canvas.setNativeHandle(currentMills);
        onBeforeDraw();
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (!hasView()) {
                return;
            }
            if (!view.pendingAttachables.isEmpty()) {
                for (GLAttachable attachable : view.pendingAttachables) {
                    renderer.getAttacher().attachToGL(attachable);
                }
                view.pendingAttachables.clear();
            }
            if ((flags & 2) != 0) {
                measureAndLayoutView();
            }
            // Queued animations get this frame's time as their start, so their clock begins when
            // they are first drawn rather than when they were queued.
            while (!animations.isEmpty()) {
                Animation animation = animations.removeFirst();
                animation.setStartTime(currentMills);
            }
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending: the source
            // colour is added as is, and the destination is scaled by the part the source leaves
            // uncovered.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            view.draw(canvas);
        } finally {
            lock.unlock();
        }
        onFrameDrawn();
    }

    final void addAnimation(Animation animation) {
        animations.add(animation);
        renderer.requestRedraw();
    }

    protected final void setSize(Size<Integer> size) {
        this.size = size;
        // A zero width or height stores the size but never registers with the renderer, so the
        // root stays not ready. The callback reads this.size when it runs, not when setSize was
        // called.
        if (size.width == 0 || size.height == 0) {
            return;
        }
        renderer.attachView(this, (canvas -> {
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                this.canvas = canvas;
                this.canvas.setSize(this.size);
                flags |= 1;
                if (this.view != null) {
                    this.view.attachToRoot(this);
                    invalidate();
                }
            } finally {
                lock.unlock();
            }
        }));
    }

    protected void onBeforeDraw() {
    }

    protected void onFrameDrawn() {
    }
}
