/*
 * Shows GCanvas output in a TextureView and can pace the view's frame updates to the canvas's own
 * frame completions. It creates a Surface from the SurfaceTexture and forwards surface lifecycle
 * events to a GCanvasObject, whose native callbacks come back through a weakly held
 * InnerRenderListener. Once a canvas is set, reflection on TextureView's private mUpdateListener
 * and mUpdateLayer fields swaps in a placeholder frame listener, so a frame is passed on only
 * while canvasFrameWaitToDraw is true; onSurfaceTextureUpdated then clears the flag and runs an
 * optional callback. The flag is guarded by canvasFrameLock, which callers can also take.
 * setCanvasObject or initCanvas must run before the delegating methods, most of which dereference
 * canvas without a null check.
 */
package com.taobao.gcanvas.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasOptions;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于TextureView的GCanvas View.
 */
public class GCanvasTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Cached once per process by initReflectGetField and shared by every instance; null when the
     * field isn't found, which turns the layer and listener swaps into logged no-ops.
     */
    static private Field fieldUpdateLayer = null;
    static private Field fieldUpdateListener = null;

    private final String KEY_UPDATE_LAYER = "mUpdateLayer";
    private final String KEY_UPDATE_LISTENER = "mUpdateListener";


    /**
     * Set once by setCanvasObject and set to null by onCanvasDestroyedFromNative; volatile so a
     * change made on one thread is seen by others.
     */
    private volatile GCanvasObject canvas;
    /**
     * Created in onSurfaceTextureAvailable and released and nulled in onSurfaceTextureDestroyed;
     * while it is non-null a repeated availability callback is ignored.
     */
    private Surface surface;

    /**
     * The TextureView's own update listener, captured before the swap; scheduleDrawCanvasFrame
     * calls it directly to let a held frame through to the system.
     */
    private SurfaceTexture.OnFrameAvailableListener systemFrameListener;

    /**
     * Runs under canvasFrameLock each time a waiting frame is finished; with
     * autoClearStUpdateCallback set it fires once and is then dropped.
     */
    private volatile Runnable surfaceTextureUpdateCallback = null;
    private boolean autoClearStUpdateCallback = false;

    private SurfaceTexture.OnFrameAvailableListener canvasPlaceholderFrameListener;

    private Runnable canvasFrameUpdateRunnable;
    private Runnable canvasFrameUpdateFinishRunnable;

    /**
     * 是否使用自行给TextureView触发draw机制
     */
    protected boolean useCanvasFrameUpdate = false;

    /**
     * 其它场合以下变量必须通过canvasFrameLock同步
     */
    final private Object canvasFrameLock = new Object();
    /**
     * True while a canvas frame has been produced but not yet consumed by the view; set through
     * setCanvasFrameWaitToDraw, and cleared inside this class only by
     * canvasFrameUpdateFinishRunnable.
     */
    private volatile boolean canvasFrameWaitToDraw;

    /**
     * Lets onCanvasFrameUpdatedFromNative ignore frames that arrive after the SurfaceTexture is
     * destroyed.
     */
    private volatile boolean isSurfaceAvailable;

    /**
     * Kept so a listener given before any canvas exists can still be applied in setCanvasObject.
     */
    private volatile CanvasRenderListener externalRenderListener;

    private String traceId;

    private String renderScene;

    /**
     * Copied from CanvasOptions; when true, each SurfaceTexture update also requests a redraw of
     * the view.
     */
    private boolean postInvalidateAfterLayerUpdate = false;

    public GCanvasTextureView(Context context) {
        this(context, null);
    }

    public GCanvasTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean isActivity = context instanceof Activity;
        // Resolves the reflected fields during construction, so the static caches are filled
        // before setCanvasObject reaches setupFrameUpdate.
        initView();
    }

    /**
     * 停止Layer更新,并结束当前等待中的帧
     */
    private void cancelFrameUpdate() {
        // Clears mUpdateLayer first, then finishes any waiting frame, so the wait flag and the
        // update callback don't stay pending across a surface change.
        hackCancelLayerUpdate();
        canvasFrameUpdateFinishRunnable.run();
    }

    private void hackCancelLayerUpdate() {
        hackInnerUpdateLayer(false);
    }

    /**
     * Writes TextureView's private mUpdateLayer flag through the cached field; if the field wasn't
     * found it only logs, and any reflection error is logged rather than thrown.
     */
    private void hackInnerUpdateLayer(boolean updateLayer) {
        try {
            if (fieldUpdateLayer != null) {
                fieldUpdateLayer.setAccessible(true);
                fieldUpdateLayer.set(this, updateLayer);
            } else {
                innerLog("hackUpdateLayer:fail,mUpdateLayer not exist");
            }
        } catch (Exception e) {
            CLog.e("GCanvas", e);
        }
    }

    private void hackUpdateLayer() {
        hackInnerUpdateLayer(true);
    }

    /**
     * Looks each field up only while its static cache is still null, so later instances reuse the
     * first result; a failed lookup stays null and is retried by the next instance.
     */
    private void initReflectGetField() {
        try {
            if (fieldUpdateLayer == null) {
                fieldUpdateLayer = queryFieldByName(KEY_UPDATE_LAYER);
            }
            if (fieldUpdateListener == null) {
                fieldUpdateListener = queryFieldByName(KEY_UPDATE_LISTENER);
            }
        } catch (Exception e) {
            CLog.e("GCanvas", e);
        }
    }

    private void initView() {
        this.traceId = CanvasUtil.generateTraceId();
        // Not opaque, so whatever lies behind the view shows where the canvas leaves pixels
        // transparent.
        this.setOpaque(false);
        this.setSurfaceTextureListener(this);
        initReflectGetField();

        /**
         * 自行通知系统进行放行
         */
        canvasFrameUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread by onCanvasFrameUpdatedFromNative after it has set the
                // wait flag, so the held frame is pushed on from that thread.
                if (useCanvasFrameUpdate) {
                    scheduleDrawCanvasFrame();
                }
            }
        };

        canvasPlaceholderFrameListener = new SurfaceTexture.OnFrameAvailableListener() {
            // Installed in place of TextureView's mUpdateListener, so each frame the
            // SurfaceTexture reports arrives here. With useCanvasFrameUpdate false the frame is
            // marked waiting and passed straight on; with it true this call does nothing and the
            // native frame callback drives the push instead.
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                //canvas绘制完成通知,在系统走完帧更新流程后解开此阻塞
                if (!useCanvasFrameUpdate) {
                    setCanvasFrameWaitToDraw(true);
                    scheduleDrawCanvasFrame();
                }
            }
        };
        canvasFrameUpdateFinishRunnable = new Runnable() {
            // Posted from onSurfaceTextureUpdated and run directly when the surface changes or is
            // destroyed; the early return makes repeated runs for one frame harmless, so the
            // update callback fires at most once per waiting frame.
            @Override
            public void run() {
                synchronized (canvasFrameLock) {
                    if (!canvasFrameWaitToDraw) {
                        return;
                    }
                    canvasFrameWaitToDraw = false;
                    if (surfaceTextureUpdateCallback != null) {
                        surfaceTextureUpdateCallback.run();
                        if (autoClearStUpdateCallback) {
                            surfaceTextureUpdateCallback = null;
                        }
                    }
                }
            }
        };
    }

    private void innerLog(String log) {
        CLog.i(String.format("GCanvasTextureView(%s):%s", this.getTraceId(), log));
    }

    /**
     * Searches only TextureView's own declared fields by exact name and returns null on any
     * failure. From API 28 the getDeclaredFields call goes through Method.invoke instead of a
     * direct call, and a result that isn't a Field[] also yields null.
     */
    private Field queryFieldByName(final String fieldName) {
        Field field = null;
        try {
            if (Build.VERSION.SDK_INT < 28) {
                field = CanvasUtil.reflectGetFieldByName(TextureView.class.getDeclaredFields(), fieldName);
            } else {
                Method mGetDeclaredFields = Class.class.getDeclaredMethod("getDeclaredFields");
                Object objList = mGetDeclaredFields.invoke(TextureView.class);
                if (objList instanceof Field[]) {
                    field = CanvasUtil.reflectGetFieldByName((Field[]) objList, fieldName);
                }
            }
        } catch (Exception e) {
            CLog.e("GCanvas", e);
        }
        return field;
    }

    private void scheduleDrawCanvasFrame() {
        // Does nothing unless a frame is waiting. If the system listener was captured it is called
        // as though the SurfaceTexture had just produced a frame; otherwise mUpdateLayer is set
        // true and the view is invalidated to force a redraw.
        synchronized (canvasFrameLock) {
            if (canvasFrameWaitToDraw) {
                if (systemFrameListener != null) {
                    systemFrameListener.onFrameAvailable(getSurfaceTexture());
                } else {
                    hackUpdateLayer();
                    this.invalidate();
                }
            }
        }
    }

    /**
     * 通过反射把TextureView的mUpdateListener替换为canvas的帧回调,
     * 替换失败时回滚为系统原有的监听
     */
    private void setupFrameUpdate(boolean enableTextureViewCanvasUpdate) {
        // Runs from afterInitCanvas. The swap counts as done only when mUpdateListener held a
        // non-null listener, and only then can the option turn on canvas-driven updates; otherwise
        // useCanvasFrameUpdate is forced false. When the option is false the placeholder still
        // stays installed and forwards each frame itself.
        innerLog("try setupFrameUpdate");
        boolean hackSuccess = false;
        if (fieldUpdateListener != null) {
            try {
                fieldUpdateListener.setAccessible(true);
                systemFrameListener = (SurfaceTexture.OnFrameAvailableListener) fieldUpdateListener.get(this);
                if (systemFrameListener != null) {
                    hackSuccess = true;
                    fieldUpdateListener.set(this, canvasPlaceholderFrameListener);
                    innerLog("setupFrameUpdate:success,override to canvas frame");
                } else {
                    innerLog("setupFrameUpdate:fail,query systemUpdateListener null");
                }
            } catch (Exception e) {
                CLog.e("GCanvas", e);
                // Puts the captured system listener back so the view keeps its own update path.
                try {
                    if (systemFrameListener != null) {
                        fieldUpdateListener.set(this, systemFrameListener);
                        innerLog("setupFrameUpdate:fail,rollback set update to systemUpdateListener");
                    }
                } catch (Exception ex) {
                    CLog.e("GCanvas", e);
                }
            }
        } else {
            innerLog("setupFrameUpdate=true:fail,fieldUpdateListener=null");
        }
        if (hackSuccess) {
            useCanvasFrameUpdate = enableTextureViewCanvasUpdate;
        } else {
            useCanvasFrameUpdate = false;
        }
    }

    protected void afterInitCanvas() {
        // Copies the render scene and frame-update options from the canvas options and installs
        // the frame swap; does nothing without a canvas.
        if (canvas != null) {
            CanvasOptions options = canvas.getCanvasOptions();
            renderScene = options.renderScene;
            setupFrameUpdate(options.enableTextureViewCanvasUpdate);
            postInvalidateAfterLayerUpdate = options.postInvalidateAfterLayerUpdate;
        }
    }

    public void bindImage(String url, Bitmap bitmap) {
        canvas.bindImage(url, bitmap);
    }

    public void bindImages(Map<String, Bitmap> urlBitmapMap) {
        canvas.bindImages(urlBitmapMap);
    }

    public void destroy() {
        // Unregisters the surface listener first, so no further surface callbacks reach a canvas
        // that is being destroyed.
        this.setSurfaceTextureListener(null);
        canvas.destroy();
    }

    public CanvasDumpInfo dumpCanvasInfo() {
        if (canvas != null) {
            return canvas.dumpCanvasInfo();
        }
        return null;
    }

    public void execCommandAndSwap(String commands) {
        this.execCommandAndSwap(commands, false);
    }

    public void execCommandAndSwap(String commands, boolean sync) {
        canvas.execCommandsAndSwap(commands, sync);
    }

    public GCanvas2DContext getCanvas2DContext() {
        return canvas.getCanvas2DContext();
    }

    public Object getCanvasFrameLock() {
        // Exposed so callers can hold the same lock while reading isCanvasFrameWaitToDrawLocked or
        // changing the wait state together with their own steps.
        return this.canvasFrameLock;
    }

    public int getCanvasHeight() {
        return canvas.getCanvasHeight();
    }

    public String getCanvasId() {
        return canvas.getCanvasId();
    }

    public String getCanvasIdPrefix() {
        return canvas.getCanvasIdPrefix();
    }

    public GCanvasObject getCanvasObject() {
        return this.canvas;
    }

    public String getCanvasSessionId() {
        return canvas.getCanvasSessionId();
    }

    public int getCanvasWidth() {
        return canvas.getCanvasWidth();
    }

    public String getLastFrameCommands() {
        return canvas.getLastFrameCommands();
    }

    public String getRenderScene() {
        return renderScene;
    }

    public Object getSurfaceLock() {
        if (this.getCanvasObject() != null) {
            return this.getCanvasObject().getSurfaceLock();
        }
        return null;
    }

    public String getTraceId() {
        return traceId;
    }

    public void initCanvas() {
        this.initCanvas(null);
    }

    public void initCanvas(Map<String, Object> canvasOption) {
        if (canvasOption == null) {
            canvasOption = new HashMap<>();
        }
        // Always overwrites traceId with this view's id, and fills devicePixelRatio from the
        // display density only when the caller left it out, so an explicit ratio wins. The given
        // map is changed in place, and if a canvas is already set the new object is ignored by
        // setCanvasObject.
        canvasOption.put("traceId", traceId);
        if (!canvasOption.containsKey("devicePixelRatio")) {
            canvasOption.put("devicePixelRatio", CanvasUtil.queryDeviceDensity(getContext()));
        }
        setCanvasObject(new GCanvasObject(getContext(), canvasOption));
    }

    public void initCanvasContext(boolean useIs2d) {
        initCanvasContextType(useIs2d);
    }

    public void initCanvasContextType(boolean useIs2d) {
        canvas.useCanvasContextType(useIs2d);
    }

    public boolean isCanvasFrameWaitToDraw() {
        synchronized (canvasFrameLock) {
            return canvasFrameWaitToDraw;
        }
    }

    public boolean isCanvasFrameWaitToDrawLocked() {
        // Reads without taking the lock, so the caller is expected to already hold
        // getCanvasFrameLock().
        return canvasFrameWaitToDraw;
    }

    public boolean isReady() {
        return canvas.isReady();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        innerLog("onAttachedToWindow");
    }

    protected void onCanvasDestroyedFromNative(CanvasCommonResult commonResult) {
        // Drops the canvas reference after forwarding, so later null-checked callbacks become
        // no-ops, while methods that dereference canvas directly need a new canvas first.
        if (canvas != null) {
            canvas.onCanvasDestroyed(commonResult);
        }
        canvas = null;
    }

    protected void onCanvasFrameUpdatedFromNative(CanvasCommonResult commonResult) {
        // Ignores frames once the surface is gone. In canvas-driven mode it marks the frame
        // waiting and posts the push to the UI thread, where canvasFrameUpdateRunnable checks the
        // flag again under the lock.
        if (!isSurfaceAvailable) {
            return;
        }
        if (useCanvasFrameUpdate) {
            setCanvasFrameWaitToDraw(true);
            this.post(canvasFrameUpdateRunnable);
        }
        if (canvas != null) {
            canvas.onCanvasFrameUpdated();
        }
    }

    protected void onCanvasInitedFromNative() {
        if (canvas != null) {
            canvas.onCanvasInited();
        }
    }

    protected void onCanvasSurfaceAvailableFromNative(CanvasCommonResult commonResult) {
        if (canvas != null) {
            canvas.onCanvasSurfaceAvailable(commonResult);
        }
    }

    protected void onCanvasSurfaceDestroyedFromNative(CanvasCommonResult commonResult) {
        if (canvas != null) {
            canvas.onCanvasSurfaceDestroyed(commonResult);
        }
    }

    protected void onCanvasSurfaceSizeChangedFromNative(int width, int height, CanvasCommonResult commonResult) {
        if (canvas != null) {
            canvas.onCanvasSurfaceSizeChanged(width, height, commonResult);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops layer updates before the superclass handles the detach.
        hackCancelLayerUpdate();
        super.onDetachedFromWindow();
        innerLog("onDetachedFromWindow");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        innerLog("onSizeChanged:" + w + ", " + h);
        if (this.getCanvasObject() != null) {
            // Holds the canvas surface lock during the superclass resize, so it can't interleave
            // with other code synchronizing on that lock.
            synchronized (this.getCanvasObject().getSurfaceLock()) {
                super.onSizeChanged(w, h, oldw, oldh);
            }
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        isSurfaceAvailable = true;
        // Cancels any held frame before handing over the new surface, so a wait left from an
        // earlier surface doesn't carry over.
        cancelFrameUpdate();
        // Only the first availability creates a Surface; a repeat while one exists is logged and
        // the canvas isn't notified again.
        if (surface == null) {
            this.surface = new Surface(surfaceTexture);
            innerLog("createSurface from SurfaceTexture:" + surface);
            if (canvas != null) {
                canvas.onSurfaceAvailable(surface, width, height);
            }
        } else {
            innerLog("onSurfaceAvailable again, but surface already inited,maybe wrong? " + surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Clears availability first so late native frame callbacks stop queuing work, then removes
        // a pending push and finishes any waiting frame before the canvas lets go of the surface.
        isSurfaceAvailable = false;
        if (useCanvasFrameUpdate) {
            this.removeCallbacks(canvasFrameUpdateRunnable);
        }
        canvasFrameUpdateFinishRunnable.run();
        if (canvas != null) {
            canvas.onSurfaceDestroyed(surface);
        }
        if (surface != null) {
            if (surface.isValid()) {
                surface.release();
            }
        }
        surface = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        isSurfaceAvailable = true;
        // Treats a size change like a fresh surface: any held frame is cancelled and the existing
        // Surface is passed on with the new size.
        cancelFrameUpdate();
        if (canvas != null) {
            canvas.onSurfaceSizeChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // The view has taken in a frame, so the finish step is posted to clear the wait flag and
        // run the update callback on the UI thread.
        this.post(canvasFrameUpdateFinishRunnable);
        if (postInvalidateAfterLayerUpdate) {
            postInvalidate();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        innerLog("onVisibilityChanged:" + (visibility == View.VISIBLE ? "true" : "false"));
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        try {
            innerLog("onWindowFocusChanged:" + focused);
            if (focused) {
                // On regaining focus, reruns the visibility hook with the view's current
                // visibility.
                onVisibilityChanged(this, this.getVisibility());
            }
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public void preloadImages(Map<String, Bitmap> urlBitmapMap) {
        canvas.preloadImages(urlBitmapMap);

    }

    public void requestSwapBuffer() {
        // An empty command string swaps buffers without drawing anything new.
        this.execCommandAndSwap("");
    }

    public void setCanvasDimension(int width, int height) {
        canvas.setCanvasDimension(width, height);
    }

    public void setCanvasFrameWaitToDraw(boolean block) {
        synchronized (canvasFrameLock) {
            canvasFrameWaitToDraw = block;
        }
    }

    public void setCanvasHeight(int height) {
        canvas.setCanvasHeight(height);
    }

    public void setCanvasObject(GCanvasObject gCanvasObject) {
        // Accepts only the first object; later calls return silently. It adds the internal
        // listener, applies any listener given earlier, passes this view through
        // setOnscreenViewWeakRef, then configures frame updates.
        if (this.canvas != null) {
            return;
        }
        this.canvas = gCanvasObject;
        this.canvas.addRenderListener(new InnerRenderListener(this));
        if (this.externalRenderListener != null) {
            this.canvas.setRenderListener(externalRenderListener);
        }
        this.canvas.setOnscreenViewWeakRef(this);
        afterInitCanvas();
    }

    public void setCanvasWidth(int width) {
        canvas.setCanvasWidth(width);
    }

    public void setListener(GCanvasListener listener) {
        canvas.setListener(listener);
    }

    public void setListenerLegacy(GCanvasViewListener listener) {
        canvas.setListener(new GCanvasListenerAdapter(listener));
    }

    public void setRenderListener(CanvasRenderListener canvasRenderListener) {
        // Stored even while no canvas exists, so setCanvasObject can apply it later.
        this.externalRenderListener = canvasRenderListener;
        if (canvas != null) {
            canvas.setRenderListener(externalRenderListener);
        }
    }

    public void setRenderThreadProxy(RenderThreadProxy renderThreadProxy) {
        canvas.setRenderThreadProxy(renderThreadProxy);
    }

    /**
     * 设置SurfaceTexture帧更新完成后的回调
     *
     * @param callback  callback
     * @param autoClear 回调执行后是否清空此回调
     */
    public void setSurfaceTextureUpdateCallback(Runnable callback, boolean autoClear) {
        this.surfaceTextureUpdateCallback = callback;
        this.autoClearStUpdateCallback = autoClear;
    }

    /**
     * Holds the view weakly so the canvas's listeners don't keep the view alive; each callback is
     * dropped once the view has been collected.
     */
    private static class InnerRenderListener extends CanvasRenderListener {
        private WeakReference<GCanvasTextureView> viewRef;

        public InnerRenderListener(GCanvasTextureView weakRef) {
            viewRef = new WeakReference<>(weakRef);
        }

        @Override
        public void onCanvasDestroyed(CanvasCommonResult commonResult) {
            // After forwarding destruction the reference is cleared and nulled, so every later
            // callback from this listener is ignored.
            if (viewRef != null) {
                if (viewRef.get() != null) {
                    viewRef.get().onCanvasDestroyedFromNative(commonResult);
                }
                viewRef.clear();
                viewRef = null;
            }
        }

        @Override
        public void onCanvasFrameUpdate(CanvasCommonResult commonResult) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onCanvasFrameUpdatedFromNative(commonResult);
            }
        }

        @Override
        public void onCanvasInit(CanvasCommonResult commonResult) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onCanvasInitedFromNative();
            }
        }

        @Override
        public void onCanvasSurfaceAvailable(CanvasCommonResult commonResult) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onCanvasSurfaceAvailableFromNative(commonResult);
            }
        }

        @Override
        public void onCanvasSurfaceDestroyed(CanvasCommonResult commonResult) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onCanvasSurfaceDestroyedFromNative(commonResult);
            }
        }

        @Override
        public void onCanvasSurfaceSizeChanged(int camasWidth, int canvasHeight, CanvasCommonResult commonResult) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onCanvasSurfaceSizeChangedFromNative(camasWidth, canvasHeight, commonResult);
            }
        }
    }

    public void addListenerLegacy(final GCanvasListener listener) {
        canvas.addListener(listener);
    }

    public void addListenerLegacy(final GCanvasViewListener listener) {
        canvas.addListener(new GCanvasListenerAdapter(listener));
    }

}
