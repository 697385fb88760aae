/*
 * Wraps a native canvas view, identified by a long handle, and forwards surface lifecycle, sizing,
 * image binding and command execution to static JNI methods. It also fans native render callbacks
 * out to Java listeners. The constructor creates the native view, registers a weakly held
 * InnerRenderListener, and only then builds the 2D context. Executing an empty command string
 * falls back to the context's buffered commands, and the string actually sent is recorded as
 * lastFrameCommands. Listener state is guarded by lock. destroy releases the native view through
 * the UI-thread helper, and zeroing the handle turns the guarded methods into no-ops or default
 * returns.
 */
package com.taobao.gcanvas.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasOptions;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.taobao.gcanvas.misc.CanvasImageResource;
import com.taobao.gcanvas.misc.CanvasSessionResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GCanvasNativeProxy {
    // GCanvasView C++侧
    private long nativeHandle = 0;

    /**
     * Single listener set through setRenderListener; every dispatch notifies it before the list
     * entries, and dispatchCanvasDestroyed drops it.
     */
    private CanvasRenderListener          renderListener;
    /**
     * Extra listeners, kept free of duplicates by addRenderListener's contains check; after
     * construction it is only touched inside synchronized (lock).
     */
    private List<CanvasRenderListener>    renderListeners;
    private final Object                  lock = new Object();
    private GCanvas2DContext canvas2DContext;

    /**
     * String most recently handed to the native side, after any empty-input substitution; null
     * until the first execution and reset to "" when the native view is released.
     */
    private String lastFrameCommands;

    /**
     * Order matters: the native view must exist before initRenderListeners checks the handle, and
     * the 2D context is created last so it receives a fully set-up proxy.
     */
    GCanvasNativeProxy(CanvasOptions canvasOptions) {
        nativeHandle = nCreateNativeView(CanvasOptions.toStringArray(canvasOptions));
        initRenderListeners();
        canvas2DContext = new GCanvas2DContext(this);
    }

    private void initRenderListeners(){
        // 初始化C++的渲染监听
        renderListeners = new ArrayList<CanvasRenderListener>();

        // If native creation returned 0, no native listener is registered, so none of the dispatch
        // methods are ever driven from the native side.
        if (nativeHandle != 0) {
            // The listener holds this proxy only weakly, so being referenced from native code does
            // not keep the proxy reachable.
            nSetRenderListener(nativeHandle, new InnerRenderListener(this));
        }
    }

    private void releaseNativeView(){
        try {
            // The handle is zeroed below, which makes a second release return here without
            // touching the context or native view again.
            if (nativeHandle == 0) {
                return;
            }
            CLog.i("GCanvasNativeProxy destroy:" + this.toString());

            // The context is detached while the native view still exists; the native destroy
            // follows.
            canvas2DContext.detach();

            nDestroyNativeView(nativeHandle);
            this.nativeHandle = 0;
            //顺手命令清空
            lastFrameCommands = "";
        } catch (Exception e) {
            // Exceptions are logged and swallowed; if one is thrown before the handle is zeroed,
            // the handle keeps its old value.
            CLog.w("GCanvas", e);
        }
    }

    /**
     * Null is ignored, and adding a listener that is already registered has no effect.
     */
    public void addRenderListener(CanvasRenderListener listener){
        if (listener == null ) {
            return;
        }
        synchronized (lock) {
            if (!renderListeners.contains(listener)) {
                renderListeners.add(listener);
            }
        }
    }

    /**
     * Returns true only when the native bind returns a non-empty string; an empty url, a null
     * bitmap or a missing native view give false without a native call.
     */
    public boolean bindImage(String url, Bitmap image) {
        if (TextUtils.isEmpty(url) || image == null) {
            return false;
        }
        if (nativeHandle == 0) {
            return false;
        }
        return !TextUtils.isEmpty(bindImageToNative(url, image));
    }

    /**
     * Each entry is bound on its own, and a failed binding is ignored rather than stopping the
     * loop.
     */
    void bindImages(Map<String, Bitmap> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        for (String uri : images.keySet()) {
            bindImage(uri, images.get(uri));
        }
    }

    /**
     * Release is handed to CanvasUtil.runOnUiThread instead of running on the caller's thread.
     */
    void destroy() {
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseNativeView();
            }
        });
    }

    /**
     * Destroyed is the final event: after notifying, the list is cleared and the single listener
     * dropped, so later dispatches reach no one until listeners are registered again.
     */
    void dispatchCanvasDestroyed(CanvasCommonResult result) {
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasDestroyed(result);
            }
            // The loop variable shadows the field. Listeners are called while lock is held and the
            // list is being iterated, so a callback must not add or remove listeners.
            for (CanvasRenderListener renderListener : renderListeners) {
                renderListener.onCanvasDestroyed(result);
            }
            renderListeners.clear();
        }
        renderListener = null;
    }

    void dispatchCanvasInit(CanvasCommonResult result) {
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasInit(result);
            }
            for (CanvasRenderListener renderListener : renderListeners) {
                renderListener.onCanvasInit(result);
            }
        }
    }

    void dispatchCanvasSurfaceAvailable(CanvasCommonResult result) {
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasSurfaceAvailable(result);
            }
            for (CanvasRenderListener renderListener : renderListeners) {
                renderListener.onCanvasSurfaceAvailable(result);
            }
        }
    }

    void dispatchCanvasSurfaceDestroyed(CanvasCommonResult result) {
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasSurfaceDestroyed(result);
            }
            for (CanvasRenderListener renderListener : renderListeners) {
                renderListener.onCanvasSurfaceDestroyed(result);
            }
        }
    }

    /**
     * Width and height are passed through unchanged to both the single listener and every listed
     * listener.
     */
    void dispatchCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasSurfaceSizeChanged(width, height, result);
            }
            for (CanvasRenderListener renderListener : renderListeners) {
                renderListener.onCanvasSurfaceSizeChanged(width, height, result);
            }
        }
    }

    void dispatchFrameUpdate(CanvasCommonResult result) {
        synchronized (lock) {
            if (renderListener != null) {
                renderListener.onCanvasFrameUpdate(result);
            }
            for (CanvasRenderListener renderListener : renderListeners) {
                renderListener.onCanvasFrameUpdate(result);
            }
        }
    }

    /**
     * Returns "" when there is no native view, otherwise the native dump text.
     */
    public String dumpNativeCanvasInfo() {
        if(nativeHandle == 0) {
            return "";
        }
        return nDumpInfo(nativeHandle);
    }

    /**
     * Passes false for the native shouldUpdate flag, whereas the execCommandsAndSwap variants pass
     * true.
     */
    public CanvasDrawFrameResult execCommands(String renderCommands, boolean waitUntilFinished) {
        return execCommandsInternal(renderCommands, waitUntilFinished, false);
    }

    /**
     * Defaults waitUntilFinished to false.
     */
    public CanvasDrawFrameResult execCommandsAndSwap(String renderCommands){
        return execCommandsAndSwap(renderCommands, false);
    }

    /**
     * The empty string makes execCommandsInternal take the context's buffered commands and run
     * them without waiting and without the update flag.
     */
    public void flushCommands() {
        execCommandsInternal("", false);
    }

    public GCanvas2DContext getCanvas2DContext() {
        return canvas2DContext;
    }

    /**
     * Returns 0 when there is no native view.
     */
    public int getCanvasHeight() {
        if (nativeHandle == 0) {
            return 0;
        }
        return nGetCanvasHeight(nativeHandle);
    }

    public int getCanvasWidth() {
        if (nativeHandle == 0) {
            return 0;
        }
        return nGetCanvasWidth(nativeHandle);
    }

    /**
     * Returns null if no commands have been executed yet.
     */
    public String getLastFrameCommands() {
        return lastFrameCommands;
    }

    long getNativeHandle(){
        return nativeHandle;
    }

    boolean hasSetCanvasContextType() {
        if (nativeHandle == 0) {
            return false;
        }
        return nHasSetCanvasContextType(nativeHandle);
    }

    /**
     * Unlike hasSetCanvasContextType, this has no zero-handle check and calls
     * nIsCanvasContextTypeSet.
     */
    public boolean isCanvasContextSet() {
        return nIsCanvasContextTypeSet(nativeHandle);
    }

    public boolean isWebgl() {
        return nIsWebgl(nativeHandle);
    }

    /**
     * Each of the three surface callbacks forwards to native only while a native view exists.
     */
    void onSurfaceTextureAvailable(Surface surface) {
        if (nativeHandle == 0) {
            return;
        }
        nSurfaceCreated(nativeHandle, surface);
    }

    void onSurfaceTextureDestroyed() {
        if (nativeHandle == 0) {
            return;
        }
        nSurfaceDestroyed(nativeHandle);
    }

    void onSurfaceTextureSizeChanged(int width, int height) {
        if (nativeHandle == 0) {
            return;
        }
        nSurfaceChanged(nativeHandle, width, height);
    }

    public void postSetCanvasDimension(int width, int height) {
        if (nativeHandle == 0) {
            return;
        }
        nPostSetCanvasDimension(nativeHandle, width, height);
    }

    /**
     * Does not touch the native view: it wraps each bitmap, null ones included, in a
     * CanvasImageResource and stores the list under sessionId.
     */
    void preloadImages(String sessionId, Map<String, Bitmap> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        List<CanvasImageResource> imageResources = new ArrayList<CanvasImageResource>();

        for (String uri : images.keySet()) {
            Bitmap image = images.get(uri);
            CanvasImageResource imageResource = new CanvasImageResource(uri, image);
            imageResources.add(imageResource);
        }

        CanvasSessionResourceHelper.putImages(sessionId, imageResources);
    }


    public void removeRenderListener(CanvasRenderListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            renderListeners.remove(listener);
        }
    }

    /**
     * Calls native without a zero-handle check.
     */
    void runCanvasAnimationFrame(long timeStamp) {
        nRunCanvasAnimationFrame(nativeHandle, timeStamp);
    }

    public void setCanvasDimension(int width, int height) {
        setNativeCanvasDimension(width, height);
    }

    /**
     * Sends -1 as the width so that only the height argument carries a value; setCanvasWidth does
     * the reverse.
     */
    public void setCanvasHeight(int height) {
        setNativeCanvasDimension(-1, height);
    }

    /**
     * The holder object is wrapped in a GCanvasObjectHolder before it is passed to native.
     */
    public void setCanvasHolder(GCanvasObject canvasHolder) {
        if (nativeHandle == 0) {
            return;
        }
        nSetCanvasHolder(nativeHandle, new GCanvasObjectHolder(canvasHolder));
    }

    public void setCanvasWidth(int width) {
        setNativeCanvasDimension(width, -1);
    }

    public void setRenderListener(CanvasRenderListener listener) {
        synchronized (lock) {
            this.renderListener = listener;
        }
    }

    public void setRenderThreadProxy(RenderThreadProxy proxy) {
        if (nativeHandle == 0) {
            return;
        }
        nSetRenderThreadProxy(nativeHandle, proxy);
    }

    /**
     * Forwards isWebgl whenever a native view exists; the Java side does not check whether a
     * context type is already set.
     */
    void useCanvasContextTypeIfNot(boolean isWebgl) {
        if (nativeHandle == 0) {
            return;
        }
        nSetCanvasContextType(nativeHandle, isWebgl);
    }

    public CanvasDrawFrameResult execCommandsAndSwap(String renderCommands, boolean waitUntilFinished) {
        return execCommandsInternal(renderCommands, waitUntilFinished, true);
    }

    private String bindImageToNative(String url, Bitmap image) {
        return nBindImage(nativeHandle, url, image);
    }

    private CanvasDrawFrameResult execCommandsInternal(String renderCommands, boolean shouldUpdate) {
        return execCommandsInternal(renderCommands, false, shouldUpdate);
    }

    /**
     * Binds with an empty url and returns the native result; returns "" with no native call when
     * there is no native view or the bitmap is null.
     */
    public String bindImage(Bitmap image) {
        if (nativeHandle == 0) {
            return "";
        }
        if (image == null) {
            return "";
        }
        return bindImageToNative("", image);
    }

    /**
     * Example: execCommands("", true) with the context holding pending commands C takes C via
     * getAndFlushCommand, records C, and calls native with C, wait true and update false. Null
     * input also counts as empty.
     */
    private CanvasDrawFrameResult execCommandsInternal(String renderCommands, boolean waitUntilFinished, boolean shouldUpdate) {
        if (nativeHandle == 0) {
            return CanvasDrawFrameResult.makeInvalidGCanvas();
        }

        if(TextUtils.isEmpty(renderCommands)){
            renderCommands = canvas2DContext.getAndFlushCommand();
        }

        // Recorded before the native call, so the string is kept whatever the native execution
        // returns.
        lastFrameCommands = renderCommands;

        // The native side returns a string, which fromDrawResult turns into the frame result.
        return CanvasDrawFrameResult.fromDrawResult(nExecCanvasCommands(nativeHandle, renderCommands, waitUntilFinished, shouldUpdate));
    }

    /**
     * Width or height may be -1 when set through the single-axis setters.
     */
    private void setNativeCanvasDimension(int width, int height) {
        if (nativeHandle == 0) {
            return;
        }
        // set canvasviewport for native
        nSetCanvasDimension(nativeHandle, width, height);
    }

    // -----------------------------JNI Method-----------------------------------------

    private static native long nCreateNativeView(String[] options);

    private static native void nDestroyNativeView(long nativeHandle);

    private static native void nRunCanvasAnimationFrame(long nativeHandle, long timeStamp);

    private static native String nExecCanvasCommands(long nativeHandle, String renderCommands, boolean waitUntilFinished, boolean shouldUpdate);
    private static native String nBindImage(long nativeHandle, String url, Bitmap image);
    private static native void nSurfaceCreated(long nativeHandle, Surface surface);
    private static native void nSurfaceChanged(long nativeHandle, int width, int height);
    private static native void nSurfaceDestroyed(long nativeHandle);
    private static native void nSetRenderListener(long nativeHandle, CanvasRenderListener renderListener);
    private static native void nSetRenderThreadProxy(long nativeHandle, RenderThreadProxy renderThreadProxy);
    private static native void nSetCanvasHolder(long nativeHandle, GCanvasObjectHolder canvasHolder);
    private static native String nDumpInfo(long nativeHandle);
    private static native void nSetCanvasDimension(long nativeHandle, int width, int height);

    private static native int nGetCanvasWidth(long nativeHandle);
    private static native int nGetCanvasHeight(long nativeHandle);

    private static native void nPostSetCanvasDimension(long nativeHandle, int width, int height);

    private static native boolean nIsWebgl(long nativeHandle);
    private static native boolean nHasSetCanvasContextType(long nativeHandle);
    private static native void nSetCanvasContextType(long nativeHandle, boolean isWebGl);
    private static native boolean nIsCanvasContextTypeSet(long nativeHandle);


    /**
     * Registered with native code to bridge its callbacks into the proxy's dispatch methods;
     * callbacks are dropped once the proxy has been collected.
     */
    private static class InnerRenderListener extends CanvasRenderListener {

        private WeakReference<GCanvasNativeProxy> proxyRef;

        public InnerRenderListener(GCanvasNativeProxy proxy) {
            proxyRef = new WeakReference<GCanvasNativeProxy>(proxy);
        }

        /**
         * After dispatching, it clears and nulls the reference, so every callback after destroyed
         * is ignored even if the proxy is still alive.
         */
        @Override
        public void onCanvasDestroyed(CanvasCommonResult result) {
            if (proxyRef != null) {
                if (proxyRef.get() != null) {
                    proxyRef.get().dispatchCanvasDestroyed(result);
                }
                proxyRef.clear();
                proxyRef = null;
            }
        }

        @Override
        public void onCanvasFrameUpdate(CanvasCommonResult result) {
            // Like the other non-destroy callbacks, this forwards only while the reference is set
            // and the proxy is still reachable.
            if (proxyRef != null && proxyRef.get() != null) {
                proxyRef.get().dispatchFrameUpdate(result);
            }
        }

        @Override
        public void onCanvasInit(CanvasCommonResult result) {
            if (proxyRef != null && proxyRef.get() != null) {
                proxyRef.get().dispatchCanvasInit(result);
            }
        }

        @Override
        public void onCanvasSurfaceAvailable(CanvasCommonResult result) {
            if (proxyRef != null && proxyRef.get() != null) {
                proxyRef.get().dispatchCanvasSurfaceAvailable(result);
            }
        }

        @Override
        public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {
            if (proxyRef != null && proxyRef.get() != null) {
                proxyRef.get().dispatchCanvasSurfaceDestroyed(result);
            }
        }

        @Override
        public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {
            if (proxyRef != null && proxyRef.get() != null) {
                proxyRef.get().dispatchCanvasSurfaceSizeChanged(width, height, result);
            }
        }
    }
}
