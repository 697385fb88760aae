/*
 * Wraps a texture-backed canvas view so that every drawing, image-binding and resize call becomes
 * a Runnable sent to a render thread that it shares per canvas session through
 * CanvasRenderThreadManager. The GL context is bound only once both afterInitCanvas has run and a
 * surface texture exists, which can happen in either order. Until then, tasks wait in
 * preRenderQueue, and that queue is flushed on the render thread right after
 * initCanvasContextType. An optional placeholder ImageView shows a snapshot of the last frame
 * while the view is detached and is hidden on the next frame update. Destruction runs at most
 * once, on the UI thread.
 */
package com.alibaba.mobile.canvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasCommandParser;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadManager;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadWrap;
import com.taobao.gcanvas.view.GCanvasTextureView;
import com.taobao.gcanvas.view.RenderThreadProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasNativeView extends GCanvasTextureView implements ICanvasRender {
    // 保护preRenderQueue的锁
    private final Object preRenderQueueLock = new Object();
    /**
     * Set by afterInitCanvas. onSurfaceTextureAvailable checks it so that context binding waits
     * until the canvas object and render thread exist.
     */
    private boolean hasCallInitCanvas = false;
    /**
     * Volatile because render-task methods may read it from threads other than the one that sets
     * it. While it is false, tasks are queued rather than posted, and cancelRenderTask searches
     * the queue instead of the thread.
     */
    private volatile boolean hasCallSetCanvasContext = false;
    /**
     * Created in afterInitCanvas. Tasks from execCanvasCommandAndSwap dereference it, so they rely
     * on afterInitCanvas having run first.
     */
    private CanvasCommandParser commandParser;
    // 记录是否调用过销毁方法
    private boolean destroyed = false;
    // 记录在调用initCanvasContextType之前的渲染操作
    private List<Runnable> preRenderQueue;
    /**
     * Strong reference to the shared render thread, obtained by attaching with the session id and
     * renderThreadToken. It is set to null in innerDestroy after detaching.
     */
    private CanvasRenderThreadWrap canvasRenderThreadWrap;
    /**
     * Identifies this view to CanvasRenderThreadManager, and the same token must be used for
     * attach and detach.
     */
    private String renderThreadToken;
    /**
     * Hides the placeholder only while frame updates are enabled, the view is attached and a
     * placeholder is set. Each condition is checked again at run time because state may change
     * between scheduling and running.
     */
    private Runnable gonePlaceHolderRunnable;
    // 用于保存用户需要使用的占位层
    private ImageView placeHolderView;
    // true webgl；false 2d
    private boolean contextTypeIsWebgl;
    /**
     * Written on the UI thread and read when frames update, so it is volatile.
     */
    private volatile boolean isAttachedToWindow;

    public CanvasNativeView(Context context) {
        this(context, null);
    }

    public CanvasNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        afterCreate();
    }

    private void afterCreate() {
        preRenderQueue = new ArrayList<>();
        // The hash code joined with the creation time, for example "12345_1700000000000", forms
        // the per-view token.
        renderThreadToken = hashCode() + "_" + System.currentTimeMillis();
        gonePlaceHolderRunnable = new Runnable() {
            @Override
            public void run() {
                if (!useCanvasFrameUpdate) {
                    return;
                }

                if (!isAttachedToWindow) {
                    return;
                }

                if (null == placeHolderView) {
                    return;
                }

                if (placeHolderView.getVisibility() != GONE) {
                    placeHolderView.setVisibility(GONE);
                    innerLog("canvasFrameUpdate, set placeholderView gone");
                }
            }
        };
    }

    /**
     * 将预渲染任务队列中的任务执行掉
     */
    private void flushPreRenderQueue() {
        // Runs on the render thread inside the init task. The lock keeps concurrent add or remove
        // calls from changing the list while it is being iterated.
        synchronized (preRenderQueueLock) {
            innerLog("NativeCanvasView:flushPreRenderQueue:size=" + preRenderQueue.size());
            for (Runnable runnable : preRenderQueue) {
                runnable.run();
            }
            // The queue is cleared only after every task has run. After this point
            // hasCallSetCanvasContext is already true, so no new tasks enter the queue.
            preRenderQueue.clear();
        }

    }

    /**
     * 实际执行销毁，只会执行一次
     */
    private void innerDestroy() {
        try {
            // The flag makes repeat calls, such as one from finalize after an explicit destroy,
            // return without doing anything.
            if (destroyed) {
                return;
            }
            destroyed = true;
            innerLog("destroy");
            onDestroy();
            // The session id is read before super.destroy so that the detach uses the id the
            // thread was attached with. It stays at its default when no canvas object exists.
            String sessionId = "";
            if (null != getCanvasObject()) {
                sessionId = getCanvasSessionId();
            }
            super.destroy();
            CanvasRenderThreadManager.getInstance().detachRenderThread(sessionId, renderThreadToken);
            canvasRenderThreadWrap = null;
            synchronized (preRenderQueueLock) {
                preRenderQueue.clear();
            }
        } catch (Exception e) {
            // Any exception during teardown is logged and swallowed, so destroy never throws.
            CLog.w("GCanvas", e);
        }
    }

    /**
     * Tasks are dropped silently if there is no canvas object or after destroy. With delay true
     * the task is always posted, even for time 0. With delay false it runs through the wrapper's
     * run unless time is positive. For example, postRenderTask(r) arrives as (r, 0, true) and is
     * posted, while handleRenderTask(r) arrives as (r, 0, false) and goes to run.
     */
    private void innerHandleRenderTask(Runnable runnable, long time, boolean delay) {
        if (null == getCanvasObject()) {
            innerLog("handleRenderTask fail:canvas object isnull");
            return;
        }
        if (destroyed) {
            return;
        }
        if (!hasCallSetCanvasContext) {//未完成GLContext和Surface绑定，把任务放入队列，后续执行
            synchronized (preRenderQueueLock) {
                preRenderQueue.add(runnable);
            }
        } else {
            if (delay) {
                canvasRenderThreadWrap.postDelayed(runnable, time);
            } else {
                if (time > 0) {
                    canvasRenderThreadWrap.postDelayed(runnable, time);
                } else {
                    canvasRenderThreadWrap.run(runnable);
                }
            }
        }
    }

    /**
     * 在各实例初始化完成后，绑定GLContext和Surface
     */
    private void innerInitCanvasContext() {
        // Called from both afterInitCanvas and onSurfaceTextureAvailable, whichever finds the
        // other condition already met. The flag makes the second call a no-op.
        if (hasCallSetCanvasContext) {
            return;
        }
        // The flag is set before posting, so this init task is not itself queued. Later tasks go
        // to the render thread instead of preRenderQueue.
        hasCallSetCanvasContext = true;
        innerLog("initCanvasContextType:call");
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                initCanvasContextType(contextTypeIsWebgl);
                flushPreRenderQueue();
            }
        });
    }

    private void innerLog(String log) {
        CLog.i(String.format("CanvasNativeView(%s) %s", getTraceId(), log));
    }

    @Override
    protected void afterInitCanvas() {
        super.afterInitCanvas();
        hasCallInitCanvas = true;
        // The parser, render thread and proxy must exist before innerInitCanvasContext posts
        // anything, because posting uses canvasRenderThreadWrap.
        commandParser = new CanvasCommandParser(getCanvasObject());
        canvasRenderThreadWrap = CanvasRenderThreadManager.getInstance()
            .attachRenderThread(getCanvasSessionId(), renderThreadToken);
        // The superclass reaches the render thread only through this proxy, which holds just a
        // weak reference to the wrapper.
        MyRenderThreadProxy proxy = new MyRenderThreadProxy(
            canvasRenderThreadWrap);
        setRenderThreadProxy(proxy);
        // If the surface texture already exists, binding happens now. Otherwise
        // onSurfaceTextureAvailable triggers it later.
        if (null != getSurfaceTexture()) {
            innerInitCanvasContext();
        }
    }

    @Override
    public void bindImage(final String id, final Bitmap bmp) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                CanvasNativeView.super.bindImage(id, bmp);
            }
        });
    }

    @Override
    public void bindImages(final Map<String, Bitmap> images) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                CanvasNativeView.super.bindImages(images);
            }
        });
    }

    @Override
    public void cancelRenderTask(Runnable runnable) {
        if (null == getCanvasObject()) {
            return;
        }
        if (destroyed) {
            return;
        }
        // List.remove drops only the first entry that is equal to the runnable, so a task added
        // twice stays queued once.
        if (!hasCallSetCanvasContext) {//未完成GLContext和Surface绑定时，任务还在队列中，从队列移除
            synchronized (preRenderQueueLock) {
                preRenderQueue.remove(runnable);
            }
        } else {
            canvasRenderThreadWrap.removeCallback(runnable);
        }
    }

    /**
     * 在ui线程中执行销毁
     */
    @Override
    public void destroy() {
        // Can be called from any thread, including the finalizer, because the real teardown is
        // always posted to the UI thread.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                innerDestroy();
            }
        });
    }

    @Override
    public void drawFrame(final String command, final CanvasDrawFrameCallback cb) {
        // Draws with swapping, since useGLAPI true becomes swap true in execCanvasStringCommand.
        drawFrame(command, true, cb);
    }

    @Override
    public void execCanvasCommandAndSwap(final Map<String, Object> commandMaps) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                commandParser.execCanvasJsonCommands(commandMaps, false);
            }
        });
    }

    @Override
    public void execCanvasStringCommand(final String commands, final boolean swap,
        final CanvasDrawFrameCallback cb) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                // With swap set, execCommandsAndSwap is called even for empty commands, with flush
                // false. Without swap, empty commands do nothing.
                boolean flush = !TextUtils.isEmpty(commands);
                if (swap) {
                    getCanvasObject().execCommandsAndSwap(commands, flush, cb);
                } else {
                    if (flush) {
                        getCanvasObject().execCommands(commands, true, cb);
                    }
                }
            }
        });
    }

    @Override
    public void execCanvasStringCommandAndSwap(String commands) {
        execCanvasStringCommandAndSwap(commands, null);
    }

    @Override
    protected void finalize() {
        try {
            innerLog("finalize");
            destroy();
        } catch (Exception e) {
        } finally {
            try {
                // Exceptions from destroy and from the superclass finalize are ignored so that
                // finalization does not fail.
                super.finalize();
            } catch (Throwable throwable) {
            }
        }
    }

    public void handleRenderTask(Runnable runnable) {
        innerHandleRenderTask(runnable, 0, false);
    }

    @Override
    public void initCanvas() {
        initCanvas(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }

    protected void onDestroy() {

    }

    @Override
    protected void onDetachedFromWindow() {
        // When frame updates drive the placeholder, any pending hide is cancelled and a snapshot
        // of the current frame is shown in its place.
        if (useCanvasFrameUpdate) {
            removeCallbacks(gonePlaceHolderRunnable);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    isAttachedToWindow = false;

                    if (null != placeHolderView) {
                        Bitmap viewBitmap = getBitmap();
                        placeHolderView.setImageBitmap(viewBitmap);
                        placeHolderView.setVisibility(VISIBLE);
                    }
                }
            };
            // The bitmap is captured under the surface lock, when one is provided, so that it is
            // not read while the surface is being drawn.
            Object lock = getSurfaceLock();
            if (null != lock) {
                synchronized (lock) {
                    runnable.run();
                }
            } else {
                runnable.run();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        // Binding is done here only if afterInitCanvas has already run. Otherwise afterInitCanvas
        // does it.
        if (hasCallInitCanvas) {
            innerInitCanvasContext();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        super.onSurfaceTextureUpdated(surface);
        if (useCanvasFrameUpdate) {
            if (!isAttachedToWindow) {
                CLog.i("warn: surfaceTextureUpdated when not attached, should cancel it");
                return;
            }
            // The placeholder is hidden on the first frame after it becomes visible. Later frames
            // skip this because it is already gone.
            if (null != placeHolderView && placeHolderView.getVisibility() == VISIBLE) {
                gonePlaceHolderRunnable.run();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        innerLog("requestSwapBuffer:onWindowFocusChanged:" + hasWindowFocus);
        // web场景下重新获得焦点时交换一次缓冲区
        if (hasWindowFocus && TextUtils.equals(getRenderScene(), "web")) {
            // Sends empty commands with swap, which runs execCommandsAndSwap("", false, null) on
            // the render thread.
            swapBuffer();
        }
    }

    @Override
    public void postRenderTask(Runnable runnable) {
        postRenderTaskDelayed(runnable, 0);
    }

    @Override
    public void postRenderTaskDelayed(Runnable runnable, long time) {
        innerHandleRenderTask(runnable, time, true);
    }

    @Override
    public void runRenderTask(Runnable runnable) {
        handleRenderTask(runnable);
    }

    @Override
    public void setCanvasDimension(final int width, final int height) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                CanvasNativeView.super.setCanvasDimension(width, height);
            }
        });
    }

    @Override
    public void setCanvasHeight(final int height) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                CanvasNativeView.super.setCanvasHeight(height);
            }
        });
    }

    @Override
    public void setCanvasWidth(final int width) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                CanvasNativeView.super.setCanvasWidth(width);
            }
        });
    }

    @Override
    public void setPlaceHolder(ImageView view) {
        // Only the reference is stored. Visibility changes happen on detach and on frame updates.
        placeHolderView = view;
    }

    public void swapBuffer() {
        execCanvasStringCommandAndSwap("");
    }

    public void drawFrame(String commands, boolean useGLAPI, CanvasDrawFrameCallback cb) {
        execCanvasStringCommand(commands, useGLAPI, cb);
    }

    @Override
    public void execCanvasStringCommandAndSwap(final String commands,
        CanvasDrawFrameCallback callback) {
        execCanvasStringCommand(commands, true, callback);
    }

    @Override
    public void initCanvas(Map<String, Object> config) {
        Map<String, Object> finalMap;
        // A non-null config map belongs to the caller and is modified in place by the puts and the
        // remove below.
        if (null == config) {
            finalMap = new HashMap<>();
        } else {
            finalMap = config;
        }
        if (!finalMap.containsKey("sessionId")) {
            // The default session id comes from the Context hash code, so views built with the
            // same Context and no explicit id share one session and its render thread.
            finalMap.put("sessionId",
                "CanvasSession_" + getContext().hashCode());
        }
        if (!finalMap.containsKey("renderScene")) {
            finalMap.put("renderScene", "native");
        }
        String contextType = CanvasUtil.getMapStringValue(finalMap, "contextType");
        // contextType is removed from the map and kept here, so the superclass never starts the
        // context itself. Instead initCanvasContextType gets this flag once the surface is bound.
        contextTypeIsWebgl = CanvasUtil.isWebGL(contextType);
        // 删除contextType字段，由本类在绑定Surface后自行初始化
        finalMap.remove("contextType");
        // 强制同步渲染
        finalMap.put("asyncRender", false);
        super.initCanvas(finalMap);
    }

    /**
     * Forwards to the wrapped proxy while it is still reachable. After it is cleared or collected,
     * isOnRenderThread returns false and post drops the command.
     */
    private static class MyRenderThreadProxy extends RenderThreadProxy {
        private WeakReference<RenderThreadProxy> proxyRef;
        public MyRenderThreadProxy(RenderThreadProxy proxy) {
            proxyRef = new WeakReference<>(proxy);
        }

        @Override
        public void disposeFromNative() {
            // Called from native code to release the reference. After this the proxy never
            // forwards again.
            if (null != proxyRef) {
                proxyRef.clear();
                proxyRef = null;
            }
        }

        @Override
        public boolean isOnRenderThread() {
            if (null != proxyRef && null != proxyRef.get()) {
                return proxyRef.get().isOnRenderThread();
            }
            return false;
        }

        @Override
        public void post(Runnable command) {
            if (null != proxyRef && null != proxyRef.get()) {
                proxyRef.get().post(command);
            }
        }
    }
}
