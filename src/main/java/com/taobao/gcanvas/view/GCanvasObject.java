/*
 * Wraps a native canvas reached through GCanvasNativeProxy, and adds Java-side lifecycle handling,
 * listener fan-out and performance bookkeeping. The constructor turns the option map into
 * CanvasOptions, loads the native library and builds the proxy. For offscreen canvases it also
 * marks the surface available straight away. Surface callbacks pass through to the proxy, track
 * the ready flag and the surface size, and notify the single listener first and then each listed
 * one. Drawing runs through execCommandsInternal under surfaceLock. Native callbacks feed the
 * startup, FPS and memory records, which destroyCanvas reports to the optional data trace before
 * resetting.
 */
package com.taobao.gcanvas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.alibaba.mobile.canvas.data.CanvasDesc;
import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.data.CanvasFpsInfo;
import com.alibaba.mobile.canvas.data.CanvasMemoryInfo;
import com.alibaba.mobile.canvas.data.CanvasSize;
import com.alibaba.mobile.canvas.data.CanvasStartupInfo;
import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasDataTrace;
import com.alibaba.mobile.canvas.misc.CanvasOptions;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.misc.CanvasVsyncScheduler;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameCallback;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.alibaba.mobile.canvas.view.CanvasViewDumpInfo;
import com.taobao.gcanvas.GCanvasJNI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Canvas 对象
 */
public class GCanvasObject {

    /**
     * Extra listeners kept besides the single one in listener; duplicates and null entries are
     * allowed, and every notify loop skips the nulls.
     */
    private List<GCanvasListener> listeners;
    /**
     * True from onSurfaceAvailable until releaseSurface; listeners added while it is true get
     * onSurfaceAvailable at once, and releaseSurface does nothing while it is false.
     */
    private boolean ready;
    private GCanvasListener listener;

    /**
     * Set by useCanvasContextType and refreshed from the proxy in destroyCanvas, so dumpCanvasInfo
     * can still report "webgl" or "2d" after destruction.
     */
    private volatile boolean webgl = false;
    /**
     * Lets destroyCanvas run its teardown only once; later calls only log.
     */
    private volatile boolean destroyed;

    private GCanvasNativeProxy nativeProxy;
    private WeakReference<GCanvasTextureView> onscreenViewRef;

    private boolean asyncRender;
    private boolean offscreen;

    /**
     * Null for offscreen canvases, which pass null to onSurfaceAvailable, and again after
     * releaseSurface.
     */
    private volatile Surface surface;
    // lock for surface change
    private final Object surfaceLock = new Object();

    /**
     * Last size given to onSurfaceAvailable or onSurfaceSizeChanged; onSurfaceSizeChanged compares
     * against it to detect a real change.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    /**
     * Counts onCanvasFrameUpdated calls; the values 0 and 1 select the first-frame startup
     * records.
     */
    private volatile int frameCount;
    private CanvasOptions options;

    private CanvasStartupInfo startupInfo;
    private CanvasFpsInfo fpsInfo;
    private CanvasMemoryInfo memoryInfo;

    private CanvasVsyncScheduler vsyncScheduler;
    private CanvasDataTrace dataTrace;

    public GCanvasObject(Context context, Map<String, Object> userOptionMap) {
        // A null map is replaced by an empty one, but a non-null map from the caller is modified
        // in place by the puts below.
        Map<String, Object> optionMap = userOptionMap;
        if (optionMap == null) {
            optionMap = new HashMap<>();
        }

        // Trace, session and canvas ids are only filled in when the caller gave none; the hashCode
        // suffix keeps the defaults distinct per instance, e.g. "canvas_" followed by the hash.
        if (!optionMap.containsKey("traceId")) {
            optionMap.put("traceId", CanvasUtil.generateTraceId());
        }

        CanvasUtil.setMapStringValueIfUnset(optionMap, "sessionId", "DefaultCanvasSession_" + this.hashCode());
        CanvasUtil.setMapStringValueIfUnset(optionMap, "canvasId", "canvas_" + this.hashCode());

        // Options must be parsed before init runs, because init reads enableMemoryDump.
        options = CanvasOptions.fromMap(optionMap);

        log("create:options=" + options);

        init(context);
        nativeProxy = new GCanvasNativeProxy(options);
        nativeProxy.setCanvasHolder(this);

        asyncRender = this.options.asyncRender;
        offscreen = this.options.offscreen;
        // An offscreen canvas has no view, so it becomes ready here with a null surface and the
        // configured canvas size, before vsyncScheduler exists.
        if (offscreen) {
            onSurfaceAvailable(null,
                options.canvasWidth, options.canvasHeight);
        }
        vsyncScheduler = new CanvasVsyncScheduler(this);
        vsyncScheduler.setSyncCanvasFrameVsync(options.syncCanvasFrameVsync);

        // The value under this key is cast directly, so anything other than a CanvasDataTrace
        // throws ClassCastException.
        if (optionMap.containsKey("canvasDataTrace")) {
            dataTrace = (CanvasDataTrace) optionMap.get("canvasDataTrace");
        }
    }

    private void init(Context context) {
        frameCount = 0;
        // Cold start is decided before load, so it reflects whether the library was already loaded
        // by an earlier canvas.
        boolean cold = !GCanvasJNI.isLoaded();
        startupInfo = new CanvasStartupInfo();
        startupInfo.recordCreate();
        startupInfo.setColdStart(cold);

        GCanvasJNI.load();
        startupInfo.recordInitSo();

        fpsInfo = new CanvasFpsInfo();
        memoryInfo = new CanvasMemoryInfo(context);

        if (options.enableMemoryDump) {
            memoryInfo.recordCreate();
        }

        listeners = new ArrayList<>();
        destroyed = false;
    }

    private void notifySurfaceDestroyStart() {
        if (listener != null) {
            listener.onSurfaceDestroyStart();
        }

        for (GCanvasListener l : listeners) {
            if (null != l) {
                l.onSurfaceDestroyStart();
            }
        }
    }

    private void notifySurfaceAvailable() {
        if (listener != null) {
            listener.onSurfaceAvailable();
        }

        for (GCanvasListener l : listeners) {
            if (null != l) {
                l.onSurfaceAvailable();
            }
        }
    }

    /**
     * Overwrites canvasWidth, canvasHeight and isOffscreen in the given map; the constructor then
     * turns these into an offscreen canvas of that size that is ready at once.
     */
    public static GCanvasObject createOffscreenCanvas(Context context, int width, int height, Map<String, Object> options) {
        Map<String, Object> optionMap = options;
        if (optionMap == null) {
            optionMap = new HashMap<>();
        }
        optionMap.put("canvasWidth", width);
        optionMap.put("canvasHeight", height);
        optionMap.put("isOffscreen", true);

        return new GCanvasObject(context, optionMap);
    }

    private void releaseSurface() {
        // The ready guard makes a second call do nothing, e.g. onSurfaceDestroyed followed later
        // by destroyCanvas.
        if (!ready) {
            return;
        }

        // Listeners hear the destroy start before the native side drops the surface, and they hear
        // onSurfaceDestroyed only after ready is false.
        notifySurfaceDestroyStart();
        nativeProxy.onSurfaceTextureDestroyed();

        if (surface != null) {
            surface = null;
        }

        ready = false;

        notifySurfaceDestroyed();
    }

    private void destroyCanvas() {
        if (destroyed) {
            log("destroy:skip, has destroyed");
            return;
        }

        log("destroy");

        if (nativeProxy != null) {
            // Reads the context type before nativeProxy.destroy() below, so the final dump still
            // uses it.
            webgl = nativeProxy.isWebgl();
        }

        // Set before any teardown step, so a call re-entering during teardown takes the skip
        // branch above.
        destroyed = true;

        if (options.enableMemoryDump) {
            memoryInfo.recordBeforeDestroy();
        }

        fpsInfo.stop();

        releaseSurface();

        if (nativeProxy != null) {
            nativeProxy.destroy();
        }

        listener = null;

        if (listeners != null) {
            listeners.clear();
        }

        vsyncScheduler.dispose();

        // output profile data
        if (dataTrace != null) {
            CanvasDumpInfo dumpInfo = dumpCanvasInfo();
            dataTrace.tracePerfStarup(dumpInfo.startupInfo, dumpInfo);
            dataTrace.tracePerfFps(dumpInfo.fpsInfo, dumpInfo);
        }
        // Reset only after the trace above, so the reported FPS data still belongs to this canvas.
        fpsInfo.reset();
    }

    /**
     * A listener added while ready gets onSurfaceAvailable immediately; adding the same listener
     * twice makes it receive each event twice.
     */
    public void addListener(GCanvasListener listener) {
        listeners.add(listener);

        if (ready && null != listener) {
            listener.onSurfaceAvailable();
        }
    }

    public void addRenderListener(CanvasRenderListener listener) {
        nativeProxy.addRenderListener(listener);
    }

    public void bindImage(String imageId, Bitmap bitmap) {
        nativeProxy.bindImage(imageId, bitmap);
    }

    public void bindImages(Map<String, Bitmap> bitmaps) {
        nativeProxy.bindImages(bitmaps);
    }

    public void cancelAnimationFrame(int calllbackId) {
        vsyncScheduler.cancelAnimationFrame(calllbackId);
    }

    public void destroy() {
        // Teardown is handed to CanvasUtil.runOnUiThread rather than run inline; finalize also
        // goes through this path.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyCanvas();
            }
        });
    }

    public CanvasDumpInfo dumpCanvasInfo() {
        CanvasDumpInfo canvasDumpInfo = new CanvasDumpInfo();
        canvasDumpInfo.canvasDesc = new CanvasDesc(options);

        // output start up data
        canvasDumpInfo.frameCount = frameCount;
        canvasDumpInfo.contextType = webgl ? "webgl" : "2d";
        canvasDumpInfo.canvasStatus = "";

        int width = getCanvasWidth();
        int height = getCanvasHeight();
        // Combines the surface size recorded on the Java side with the canvas size reported by the
        // native proxy.
        canvasDumpInfo.canvasSize = new CanvasSize(surfaceWidth, surfaceHeight, width, height);
        canvasDumpInfo.startupInfo = startupInfo;
        canvasDumpInfo.fpsInfo = fpsInfo;
        canvasDumpInfo.memoryInfo = memoryInfo;

        return canvasDumpInfo;
    }

    public String dumpNativeCanvasViewInfo() {
        return nativeProxy.dumpNativeCanvasInfo();
    }

    public void execCommands(String commands, boolean dataChanged,
                             CanvasDrawFrameCallback callback) {
        execCommandsInternal(commands, dataChanged, false, callback);
    }

    public void execCommandsAndSwap(String commandsStr) {
        execCommandsAndSwap(commandsStr, false);
    }

    public void execCommandsAndSwap(String commandsStr, boolean dataChanged) {
        execCommandsAndSwap(commandsStr, dataChanged, null);
    }

    public void execCommandsAndSwap(String commandsStr, boolean dataChanged,
                                    CanvasDrawFrameCallback callback) {
        execCommandsInternal(commandsStr, dataChanged, true, callback);
    }

    /**
     * Destroys the canvas when it is garbage-collected; exceptions from destroy are swallowed so
     * that super.finalize still runs.
     */
    @Override
    protected void finalize() {
        try {
            log("finalize");
            destroy();
        } catch (Exception e) {
            // ignore
        } finally {
            // finalize 链的一致性
            try {
                super.finalize();
            } catch (Throwable ignored) {
                // ignore
            }
        }
    }

    public void flushCommands() {
        nativeProxy.flushCommands();
    }

    public GCanvas2DContext getCanvas2DContext() {
        return nativeProxy.getCanvas2DContext();
    }

    public int getCanvasHeight() {
        return nativeProxy.getCanvasHeight();
    }

    public String getCanvasId() {
        return options.canvasId;
    }

    public String getCanvasIdPrefix() {
        return options.canvasIdPrefix;
    }

    public CanvasOptions getCanvasOptions() {
        return options;
    }

    public String getCanvasSessionId() {
        return options.canvasSessionId;
    }

    public GCanvasTextureView getCanvasView() {
        if (onscreenViewRef != null) {
            return onscreenViewRef.get();
        }
        return null;
    }

    public int getCanvasWidth() {
        return nativeProxy.getCanvasWidth();
    }

    public String getLastFrameCommands() {
        return nativeProxy.getLastFrameCommands();
    }

    public Surface getSurface() {
        return surface;
    }

    public Object getSurfaceLock() {
        return surfaceLock;
    }

    public String getTraceId() {
        return options.traceId;
    }

    public boolean hasSetCanvasContextType() {
        return nativeProxy.hasSetCanvasContextType();
    }

    public boolean isAsyncRender() {
        return asyncRender;
    }

    public boolean isCanvasContextSet() {
        return nativeProxy.isCanvasContextSet();
    }

    public boolean isOffscreen() {
        return offscreen;
    }

    public boolean isReady() {
        return ready;
    }

    public void notifyFrameUpdate() {
        if (this.listener != null) {
            this.listener.onFrameUpdated();
        }

        for (GCanvasListener listener : listeners) {
            if (listener != null) {
                listener.onFrameUpdated();
            }
        }
    }

    /**
     * Finishes the memory record and traces it only when enableMemoryDump is on, and tracing also
     * needs a dataTrace.
     */
    public void onCanvasDestroyed(CanvasCommonResult result) {
        if (options.enableMemoryDump) {
            memoryInfo.recordAfterDestroy();
        }

        if (dataTrace != null) {
            CanvasDumpInfo dumpInfo = dumpCanvasInfo();
            if (options.enableMemoryDump) {
                dataTrace.tracePerfMemory(dumpInfo.memoryInfo, dumpInfo);
            }

        }
    }

    /**
     * First call (frameCount 0) records the first frame received and starts FPS; second call
     * (frameCount 1) updates FPS and records the first frame rendered; later calls only update
     * FPS.
     */
    public void onCanvasFrameUpdated() {
        if (frameCount <= 0) {
            startupInfo.recordReceiveFirstFrame();
            fpsInfo.startIfNot();
        } else {
            fpsInfo.update();
            if (frameCount == 1) {
                startupInfo.recordRenderFirstFrame();
            }
        }

        frameCount++;
    }

    /**
     * Copies the native core and EGL init costs from the native dump; if deserialize yields null,
     * those costs are left unset.
     */
    public void onCanvasInited() {
        if (options.enableMemoryDump) {
            memoryInfo.recordInit();
        }

        startupInfo.recordInitCanvasContext();
        // get native canvas startup info
        String nativeCanvasViewInfo = dumpNativeCanvasViewInfo();
        CanvasViewDumpInfo dumpInfo = CanvasViewDumpInfo.deserialize(nativeCanvasViewInfo);
        if (dumpInfo != null) {
            startupInfo.setInitCanvasContextCost(dumpInfo.initCanvasCoreCost);
            startupInfo.setInitEGLCost(dumpInfo.initEGLCost);
        }

        if (dataTrace != null) {
            CanvasDumpInfo dumpCanvasInfo = dumpCanvasInfo();
            dataTrace.traceCreate(dumpCanvasInfo);
        }
    }

    public void onCanvasSurfaceAvailable(CanvasCommonResult result) {

    }

    public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {

    }

    public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {

    }

    // Not supported here; always returns an empty string.
    public String toDataURL() {
        return "";
    }

    /**
     * The proxy gets the surface before ready flips and listeners are notified, so listeners only
     * see a prepared native side.
     */
    public void onSurfaceAvailable(Surface surface, int width, int height) {
        log("onSurfaceAvailable:" + surface + "," + width + ", " + height);

        this.surface = surface;

        nativeProxy.onSurfaceTextureAvailable(surface);

        setSurfaceSize(width, height);

        ready = true;
        notifySurfaceAvailable();
    }

    /**
     * Returns true whatever the current state; releaseSurface skips the work if the surface was
     * not ready.
     */
    public boolean onSurfaceDestroyed(Surface surface) {
        log("onSurfaceDestroyed:" + surface);

        releaseSurface();

        return true;
    }

    @SuppressLint("DefaultLocale")
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        // Sizes are ints, so ">= 1" means any difference. From 100x200 to 100x200 only the stored
        // size is rewritten; to 101x200 the change is logged, the native surface is resized and
        // listeners are notified.
        if (Math.abs(surfaceWidth - width) >= 1
                || Math.abs(surfaceHeight - height) >= 1) {
            log(String.format("onSurfaceSizeChanged:(%d,%d) to (%d,%d)",
                    new Object[]{surfaceWidth, surfaceHeight, width, height}));

            nativeProxy.onSurfaceTextureSizeChanged(width, height);
            notifySurfaceSizeChanged(width, height);
        }

        setSurfaceSize(width, height);
    }

    public void postSetCanvasDimension(int width, int height) {
        nativeProxy.postSetCanvasDimension(width, height);
    }

    public void preloadImages(Map<String, Bitmap> bitmaps) {
        nativeProxy.preloadImages(getCanvasSessionId(), bitmaps);
    }

    /**
     * A null argument is ignored; List.remove takes out only the first matching entry, so a
     * listener added twice stays registered once.
     */
    public void removeListener(GCanvasListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    public void removeRenderListener(CanvasRenderListener listener) {
        nativeProxy.removeRenderListener(listener);
    }

    public int requestAnimationFrame(long timeStamp) {
        return vsyncScheduler.requestAnimationFrame(timeStamp);
    }

    public void runAnimationFrameCallback(long timestamp) {
        if (nativeProxy != null) {
            nativeProxy.runCanvasAnimationFrame(timestamp);
        }
    }

    public void setCanvasDataTrace(CanvasDataTrace canvasDataTrace) {
        dataTrace = canvasDataTrace;
    }

    public void setCanvasDimension(int width, int height) {
        nativeProxy.setCanvasDimension(width, height);
    }

    public void setCanvasHeight(int height) {
        nativeProxy.setCanvasHeight(height);
    }

    public void setCanvasWidth(int width) {
        nativeProxy.setCanvasWidth(width);
    }

    /**
     * Replaces the single listener, which is kept apart from the list; a listener set while ready
     * is told onSurfaceAvailable at once.
     */
    public void setListener(GCanvasListener listener) {
        this.listener = listener;

        if (ready && null != this.listener) {
            this.listener.onSurfaceAvailable();
        }
    }

    public void setOnscreenViewWeakRef(GCanvasTextureView view) {
        onscreenViewRef = new WeakReference<>(view);
    }

    public void setRenderListener(CanvasRenderListener renderListener) {
        nativeProxy.setRenderListener(renderListener);
    }

    public void setRenderThreadProxy(RenderThreadProxy threadProxy) {
        nativeProxy.setRenderThreadProxy(threadProxy);
    }

    public void swapBuffer() {
        // Swaps without new drawing by sending an empty command string with swap enabled.
        execCommandsAndSwap("");
    }

    public void useCanvasContextType(boolean webgl) {
        // Only the first call takes effect; later calls return without touching webgl or the
        // startup record.
        if (hasSetCanvasContextType()) {
            return;
        }

        startupInfo.recordInitCanvasContextStart();
        this.webgl = webgl;

        nativeProxy.useCanvasContextTypeIfNot(webgl);
    }

    private void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    private void execCommandsInternal(String commandsStr, boolean dataChanged, boolean swap,
                                      CanvasDrawFrameCallback callback) {
        CanvasDrawFrameResult drawResult;

        // The native call holds surfaceLock, the object getSurfaceLock hands out, so code holding
        // that lock cannot interleave with command execution; the callback runs after the lock is
        // released.
        synchronized (surfaceLock) {
            drawResult = swap ? nativeProxy.execCommandsAndSwap(commandsStr, dataChanged) :
                nativeProxy.execCommands(commandsStr, dataChanged);
        }

        dispatchDrawFrameResult(drawResult, callback);
    }

    private void dispatchDrawFrameResult(CanvasDrawFrameResult drawResult,
                                         CanvasDrawFrameCallback callback) {
        if (callback == null) {
            return;
        }

        callback.onDrawFrameFinished(drawResult);
    }

    private void notifySurfaceSizeChanged(int width, int height) {
        if (this.listener != null) {
            this.listener.onSurfaceSizeChanged(width, height);
        }

        for (GCanvasListener listener : listeners) {
            if (listener != null) {
                listener.onSurfaceSizeChanged(width, height);
            }
        }
    }

    private void notifySurfaceDestroyed() {
        if (this.listener != null) {
            this.listener.onSurfaceDestroyed();
        }

        for (GCanvasListener listener : listeners) {
            if (listener != null) {
                listener.onSurfaceDestroyed();
            }
        }
    }

    private void log(String logStr) {
        // Prefixes every message with the trace id, so log lines from several canvases can be told
        // apart.
        CLog.i(String.format("GCanvasObject(%s) %s", getTraceId(), logStr));
    }
}
