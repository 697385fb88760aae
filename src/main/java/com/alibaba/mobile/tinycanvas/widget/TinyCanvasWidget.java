/*
 * Hosts one canvas inside a FrameLayout and links JS canvas messages to a GCanvas backend.
 * attachView must come first, to set the app env and create the container; updateCanvas then
 * applies parameters, building the backend, render view and touch binding on first use and
 * resizing on later calls. The first onCanvasMessage attaches a shared render thread. Each message
 * runs at once or is buffered until the canvas object reports a context type; backend calls are
 * posted to the render thread, and their callbacks reply to JS through the channel. dispose tears
 * all of this down once.
 */
package com.alibaba.mobile.tinycanvas.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.misc.CanvasDataTrace;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadManager;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadWrap;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.alibaba.mobile.tinycanvas.backend.CanvasBackend;
import com.alibaba.mobile.tinycanvas.backend.CanvasCall;
import com.alibaba.mobile.tinycanvas.backend.GCanvasBackend;
import com.alibaba.mobile.tinycanvas.backend.GCanvasBackendParams;
import com.alibaba.mobile.tinycanvas.misc.BaseJsChannel;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;
import com.alibaba.mobile.tinycanvas.view.ExternalSurfaceCanvasView;
import com.alibaba.mobile.tinycanvas.view.WebEventProducer;
import com.taobao.gcanvas.view.GCanvasListener;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GCanvasTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyCanvasWidget {
  private TinyAppEnv appEnv;
  private Context context;
  private FrameLayout container;
  /**
   * Set only by dispose; once true, postToCanvasThread drops tasks and isActive returns false.
   */
  private boolean disposed;
  /**
   * initWidth and initHeight hold the size given to attachView and are used only for the size
   * trace when backend creation fails.
   */
  private int initWidth;
  private int initHeight;
  /** 保证初始化操作只进行一次 */
  private volatile boolean initialized = false;

  /**
   * Replaced as a whole by applyParams; it starts as a default instance so the touch and offscreen
   * checks work before the first update.
   */
  TinyCanvasWidgetParams widgetParams;
  private BaseJsChannel jsChannel;
  /**
   * Run and cleared on the main thread by runPendingTasks after a backend is created while
   * isAppEnvEnabled is true.
   */
  private List<Runnable> pendingTasks;
  /**
   * Tasks queued by postWhenReady before the canvas object has a context type; guarded by lock,
   * limited to 4096 entries, and flushed when the canvas reports init.
   */
  private List<Runnable> bufferedDrawCalls;
  /** 标记参数是否应用过，用于区分创建与更新 */
  private volatile boolean paramsApplied = false;
  /**
   * Follows the surface callbacks; initNonBindingMode does nothing while this is false.
   */
  private volatile boolean surfaceReady = false;
  /**
   * Guards bufferedDrawCalls between postWhenReady and flushBufferedDrawCalls.
   */
  private final Object lock = new Object();

  /**
   * Shared render thread from CanvasRenderThreadManager; it is null before the first message and
   * after dispose, and postToCanvasThread drops tasks while it is null.
   */
  volatile CanvasRenderThreadWrap renderThread;
  /**
   * Per-widget key made of the hash code, an underscore and the creation time in milliseconds; it
   * is passed both when attaching and when detaching the render thread.
   */
  private String renderThreadId;

  private CanvasDataTrace dataTrace;
  /**
   * Built once by createBackend and not replaced while non-null; attachView clears it so the next
   * applyParams builds a new one.
   */
  volatile GCanvasBackend backend;
  TinyCanvasListener listener;
  /**
   * Chooses cube or web behaviour: the render scene name, the touch binding rules, whether the
   * container background is set, and the getImageData output format.
   */
  volatile boolean cubeMode;
  private volatile boolean touchBound;

  /**
   * Only the first drawLogLimit frames that carry data are logged; drawLogCount keeps counting
   * after that.
   */
  private int drawLogLimit = 2;
  private int drawLogCount = 0;
  /**
   * Time the last frame was received; 0 means none yet, and applyParams then skips its interval
   * trace.
   */
  private long lastFrameTime = 0L;

  private WebEventProducer eventProducer;

  public TinyCanvasWidget(Context context) {
    this.context = context;
    initFields();
  }

  /**
   * Attaches only when no thread is held yet; the session name is CS_ plus the app name when a
   * context exists.
   */
  private void attachRenderThread2() {
    String canvasName = context != null ? "CS_" + appEnv.getAppName() : "CS_Default";
    if (renderThread == null) {
      renderThread = CanvasRenderThreadManager.getInstance().attachRenderThread(canvasName, renderThreadId);
    }
  }

  /**
   * Detaches using the thread's own session id and this widget's key, then clears the reference so
   * later posts are skipped.
   */
  private void detachRenderThread2() {
    if (renderThread != null) {
      logMessage("detachCanvasThread:" + renderThread);
      CanvasRenderThreadManager.getInstance().detachRenderThread(renderThread.getSessionId(), renderThreadId);
      renderThread = null;
    }
  }

  /**
   * Runs every buffered task synchronously on the calling thread while holding the lock, so
   * postWhenReady cannot add to the list during the flush.
   */
  private void flushBufferedDrawCalls() {
    // Flush draw call buffer
    synchronized (lock) {
      logMessage("flushBufferedDrawCallList:" + bufferedDrawCalls.size());
      for (Runnable task : bufferedDrawCalls) {
        task.run();
      }
      bufferedDrawCalls.clear();
    }
  }

  /**
   * Replays pendingTasks on the main thread and then empties the list.
   */
  private void runPendingTasks() {
    TinyCanvasUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        for (Runnable task : pendingTasks) {
          task.run();
        }
        pendingTasks.clear();
      }
    });
  }

  /**
   * Returns the container unchanged, which is null before attachView and after dispose.
   */
  private View getContainer() {
    return container == null ? null : container;
  }

  /**
   * The page path is taken from the app env token, with a placeholder when no env is set.
   */
  private String getPagePath() {
    return appEnv != null ? appEnv.getToken() : "[PagePathStub]";
  }

  /**
   * This is the readiness test used by postWhenReady; it is false whenever no backend exists.
   */
  private boolean isContextTypeSet() {
    GCanvasObject canvasObject = getCanvasObject();
    if (canvasObject == null) {
      return false;
    } else {
      return canvasObject.hasSetCanvasContextType();
    }
  }

  private void initFields() {
    this.disposed = false;
    this.widgetParams = new TinyCanvasWidgetParams();
    this.pendingTasks = new ArrayList<>();
    this.bufferedDrawCalls = new ArrayList<>();
    this.renderThreadId = hashCode() + "_" + System.currentTimeMillis();
  }

  /**
   * Attaches the render thread and, if that worked, tries to hand it to the canvas object.
   */
  private void setupCanvasThread() {
    attachRenderThread2();
    if (renderThread == null) {
      return;
    }

    initNonBindingMode();
  }

  /**
   * Clears the container and the frame counters; both attachView and dispose call this.
   */
  private void resetState() {
    this.container = null;
    this.lastFrameTime = 0L;
    this.drawLogCount = 0;
  }

  /**
   * Needs both a render thread and a ready surface. Whichever comes second, the first message or
   * onSurfaceAvailable, completes the setup.
   */
  private void initNonBindingMode() {
    if (renderThread == null) {
      return;
    }

    if (!surfaceReady) {
      return;
    }

    // Set CanvasRenderThreadWrap to canvas object
    logMessage("InitCanvasToNonBindingMode");
    GCanvasObject canvasObject = getCanvasObject();
    canvasObject.setRenderThreadProxy(renderThread);
    // useCanvasContextType(false) runs on the render thread, after the proxy has been set on the
    // calling thread.
    postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        getCanvasObject().useCanvasContextType(false);
      }
    });
  }

  /**
   * Returns with nothing changed when there is no container; otherwise it drops the event
   * producer, so the next bind creates a new one.
   */
  private void unbindTouchEvent() {
    View viewParent = getContainer();
    if (viewParent == null) {
      return;
    }
    if (eventProducer != null) {
      eventProducer.unbindView(viewParent);
      eventProducer = null;
    }
    touchBound = false;
  }

  public void onPause() {
    TinyCanvasListener l = listener;
    if (l != null) {
      l.onPause();
    }
  }

  /**
   * Offscreen canvases never get touch binding; there is no forced rebind here, so once binding is
   * done repeated calls do nothing.
   */
  public void bindTouchEventIfNeeded() {
    if (!widgetParams.isOffscreen()) {
      this.bindTouchEvent2(widgetParams.isTouchEnabled(), false, widgetParams.getEventWhitelist());
    }
  }

  /**
   * The backend result is wrapped as data and sent to JS under the given callback id. The backend
   * call is made on the render thread, so nothing is sent when no render thread is attached or the
   * widget is disposed.
   */
  public void loadImage(final Object options, final Object callback) {
    CanvasBackend.Callback listener = new CanvasBackend.Callback() {
      @Override
      public void onResult(Object result) {
        JSONObject data = new JSONObject();
        data.put("data", result);
        sendResultToJs(data, callback);
      }
    };

    postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        dispatchCanvasCall("loadImage", options, null, listener);
      }
    });
  }

  /**
   * Replies with the backend result under the width key.
   */
  public void measureText(final Object options, final Object callback) {
    CanvasBackend.Callback listener = new CanvasBackend.Callback() {
      @Override
      public void onResult(Object result) {
        JSONObject data = new JSONObject();
        data.put("width", result);
        sendResultToJs(data, callback);
      }
    };

    postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        dispatchCanvasCall("measureText", options, null, listener);
      }
    });
  }

  /**
   * Replies with an empty object whatever the backend returns.
   */
  public void putImageData(final Object options, final Object callback) {
    CanvasBackend.Callback listener = new CanvasBackend.Callback() {
      @Override
      public void onResult(Object result) {
        JSONObject data = new JSONObject();
        sendResultToJs(data, callback);
      }
    };

    postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        dispatchCanvasCall("putImageData", options, null, listener);
      }
    });
  }

  /**
   * A null result and an empty base64 string both give the error reply; otherwise base64 and
   * format are copied from the result map.
   */
  public void toDataURL(final Object options, final Object callback) {
    CanvasBackend.Callback listener = new CanvasBackend.Callback() {
      @Override
      public void onResult(Object result) {
        JSONObject data = new JSONObject();
        if (result == null) {
          data.put("error", "toDataURL result empty");
          sendResultToJs(data, callback);
          return;
        }

        Map resultMap = (Map) result;
        String imageStr = (String) resultMap.get("base64");
        if (TextUtils.isEmpty(imageStr)) {
          data.put("error", "toDataURL result empty");
        } else {
          data.put("base64", imageStr);
          data.put("format", resultMap.get("format"));
        }

        sendResultToJs(data, callback);
      }
    };

    postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        dispatchCanvasCall("toDataURL", options, null, listener);
      }
    });
  }

  /**
   * The backend result goes to saveTempFile, which writes it through the image plugin on the main
   * thread before JS gets its reply.
   */
  public void toTempFilePath(final Object options, final Object callback) {
    final CanvasBackend.Callback listener = new CanvasBackend.Callback() {
      @Override
      public void onResult(Object result) {
        saveTempFile(result, options, callback);
      }
    };

    postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        dispatchCanvasCall("toTempFilePath", options, null, listener);
      }
    });
  }

  /**
   * updateCanvas relies on this to ignore parameter updates made before attachView or after
   * dispose.
   */
  public boolean isActive() {
    // 判断 container 是否存在、dispose 过
    return container != null && !disposed;
  }

  public boolean isDisposed() {
    return this.disposed;
  }

  /**
   * True only when an app env is set and its isDebug is true; this switches backend creation to an
   * external surface view, to pending-task replay and to surface update notification.
   */
  public boolean isAppEnvEnabled() {
    return appEnv != null && appEnv.isDebug();
  }

  /**
   * The first call counts as creation and later calls as changes; this decides between
   * onCanvasCreate and onCanvasChange and whether a resize is checked. Any exception is logged and
   * swallowed.
   */
  @SuppressLint("DefaultLocale")
  private void applyParams(TinyCanvasWidgetParams params) {
    try {
      // The flag is read and set before anything can throw, so a failed first call still makes the
      // next call an update.
      boolean creating = !this.paramsApplied;
      this.paramsApplied = true;

      String canvasDomId = params.getCanvasDomId();
      int newWidth = params.getWidth();
      int newHeight = params.getHeight();
      boolean newTouchEnabled = params.isTouchEnabled();
      // The old touch flag is read before widgetParams is replaced, so a toggle such as false to
      // true forces an unbind and rebind.
      boolean oldTouchEnabled = this.widgetParams.isTouchEnabled();
      this.widgetParams = params;

      if (!params.isOffscreen()) {
        // 触摸开关变化时先解绑再重新绑定 touch 事件
        this.bindTouchEvent2(newTouchEnabled, oldTouchEnabled != newTouchEnabled, params.getEventWhitelist());

        // The background colour goes on the container only in web mode when isAppEnvEnabled is
        // false; when it is true the colour is passed to the backend args instead.
        if (!this.cubeMode && !this.isAppEnvEnabled()) {
          // 当前是web容器，设置背景颜色
          this.container.setBackgroundColor(TinyCanvasUtil.parseColor(params.getBackgroundColor(), false));
        }
      }

      // 构建 GCanvasBackend 的时候，会检查并创建
      this.createBackend(params);

      // The backend's current canvas size is compared with the new one: for example, 300x150 to
      // 300x300 calls changeCanvasDimension, while an equal size does nothing.
      if (!creating) {
        int oldWidth = this.backend.getCanvasWidth();
        int oldHeight = this.backend.getCanvasHeight();
        if (oldWidth != newWidth || oldHeight != newHeight) {
          logMessage(
              String.format("changeCanvasDimTo(px):(%d,%d)->(%d,%d)", oldWidth, oldHeight, newWidth, newHeight));
          this.changeCanvasDimension(newWidth, newHeight);
        }
      }

      long currentTimestamp = System.currentTimeMillis();
      // interval is the time since the last frame: a frame 250 ms ago gives 250, which reaches the
      // 200 ms threshold and is traced. With no frame yet it is 0 and nothing is traced.
      long interval = this.lastFrameTime > 0L
          ? currentTimestamp - this.lastFrameTime : 0L;
      if (interval >= 200L) {
        // Read after changeCanvasDimension, which may only have queued the resize, so these can
        // still be the old values.
        int canvasWidth = this.backend.getCanvasWidth();
        int canvasHeight = this.backend.getCanvasHeight();
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("canvas_dom_id", canvasDomId);
        params1.put("canvas_src_width", String.valueOf(canvasWidth));
        params1.put("canvas_src_height", String.valueOf(canvasHeight));
        params1.put("canvas_dest_width", String.valueOf(newWidth));
        params1.put("canvas_dest_height", String.valueOf(newHeight));
        params1.put("width", String.valueOf(this.backend.getViewWidth()));
        params1.put("height", String.valueOf(this.backend.getViewHeight()));
        params1.put("interval", String.valueOf(interval));
        TinyTraceUtil.traceExtParams(this.appEnv.getVersion(), canvasDomId, params1, this.cubeMode);
      }

      // Read once into a local so the same listener gets the notice even if the field changes.
      TinyCanvasListener l = this.listener;
      if (l != null) {
        if (creating) {
          l.onCanvasCreate();
        } else {
          l.onCanvasChange();
        }
      }
    } catch (Exception ex) {
      TinyLogUtils.logErrorWithThrowable("Canvas:Tiny", ex);
    }
  }

  /**
   * A second call returns after logging. Touch unbinding needs the container, so it runs before
   * resetState clears it; the backend is disposed before the render thread is detached.
   */
  public void dispose() {
    logMessage(" dispose");
    if (this.disposed) {
      return;
    }

    // Release other resources
    TinyCanvasListener l = this.listener;
    if (l != null) {
      l.onDispose();
    }
    this.unbindTouchEvent();
    if (this.backend != null) {
      this.backend.dispose();
    }
    this.detachRenderThread2();
    this.resetState();

    this.jsChannel = null;
    this.disposed = true;
  }

  /**
   * Falls back to a placeholder when widgetParams is null.
   */
  public String getCanvasDomId() {
    return widgetParams != null ? widgetParams.getCanvasDomId() : "[CanvasDomIdStub]";
  }

  public GCanvasObject getCanvasObject() {
    return backend == null ? null : backend.getCanvasObject();
  }

  public TinyAppEnv getAppEnv() {
    return appEnv;
  }

  /**
   * Must run before any update. It sets the app env (only the first env is kept), clears the
   * backend so createBackend builds a new one, records the initial size for failure tracing, and
   * returns a new container for the caller to place.
   */
  public View attachView(int width, int height, TinyAppEnv appEnv) {
    this.setAppEnv(appEnv);

    this.resetState();
    this.backend = null;

    this.initWidth = width;
    this.initHeight = height;

    this.container = this.createFrameLayout(this.context);
    return this.container;
  }

  /**
   * Builds the GCanvasObject, its render view and the GCanvasBackend, and returns at once while a
   * backend exists. An exception is logged and traced with the attachView size; if it happens
   * before the backend is assigned, the backend stays null and the next call tries again.
   */
  private void createBackend(TinyCanvasWidgetParams canvasParams) {
    if (this.backend != null) {
      return;
    }

    String appId = this.getAppId();
    String canvasDomId = canvasParams.getCanvasDomId();
    try {
      String sessionId = canvasParams.getSessionId();
      String canvasId = canvasParams.getCanvasId();
      TinyCanvasFeature canvasFeature = canvasParams.getFeature();
      canvasParams.markApplied();

      boolean isMsaaEnabled = canvasFeature.isMsaaEnabled();

      boolean isAppEnvEnabled = this.isAppEnvEnabled();
      // bizId joins appId, page path and canvas id with commas; extraInfo is a JSON string holding
      // bizId, the size and the ids.
      String bizId = this.buildExtraInfo(appId, this.getPagePath(), canvasId);
      String extraInfo = this.buildSessionInfo(bizId, canvasParams.getWidth(), canvasParams.getHeight());

      Map<String, Object> extArgs = new HashMap();
      extArgs.put("sessionId", sessionId);
      extArgs.put("canvasId", canvasId);
      extArgs.put("extraInfo", extraInfo);
      extArgs.put("asyncRender", false);
      extArgs.put("isOffscreen", canvasParams.isOffscreen());
      extArgs.put("canvasWidth", canvasParams.getWidth());
      extArgs.put("canvasHeight", canvasParams.getHeight());
      extArgs.put("preserveBackBuffer", canvasFeature.isPreserveBackBuffer());
      extArgs.put("enableMsaa", isMsaaEnabled);
      // canvasIdPrefix comes from the app env session id, so attachView must have supplied an env.
      extArgs.put("canvasIdPrefix", this.appEnv.getSessionId());
      extArgs.put("notifySurfaceUpdate", isAppEnvEnabled);
      extArgs.put("canvasDataTrace", this.dataTrace);
      if (isAppEnvEnabled) {
        extArgs.put("backgroundColor", TinyCanvasUtil.parseColor(canvasParams.getBackgroundColor(), true));
      }

      extArgs.put("devicePixelRatio", CanvasUtil.queryDeviceDensity(this.context));
      extArgs.put("renderScene", this.cubeMode ? "cube" : "web");
      extArgs.put("canvasBizId", bizId);

      // ---------------------- feature begin -------------------------------
      extArgs.put("enableTextureViewCanvasUpdate", canvasFeature.enableTextureViewCanvasUpdate);
      extArgs.put("postInvalidateAfterLayerUpdate", canvasFeature.postInvalidateAfterLayerUpdate);
      extArgs.put("syncCanvasFameVsync", canvasFeature.syncCanvasFameVsync);
      // ---------------------- feature end ---------------------------------

      GCanvasObject canvasObject = new GCanvasObject(this.container.getContext(), extArgs);
      this.bindCanvasListeners(canvasObject);

      // isAppEnvEnabled picks an external surface view and other on-screen canvases get a texture
      // view; offscreen canvases get none. Either view replaces all children of the container.
      View renderView = null;
      if (isAppEnvEnabled) {
        renderView = this.createExternalSurfaceView(this.container, canvasObject);
      } else if (!canvasParams.isOffscreen()) {
        // 非离屏时使用 texture view
        renderView = this.createTextureView(this.container, canvasObject);
      }

      // 最终用的其实是 GCanvasBackend
      GCanvasBackendParams bParams = new GCanvasBackendParams();
      bParams.view = renderView;
      bParams.canvasObject = canvasObject;
      bParams.traceName = appId;
      bParams.traceId = canvasDomId;
      // Backend tracing is on only in cube mode.
      bParams.traceEnabled = this.cubeMode;
      this.backend = new GCanvasBackend(bParams);

      // The listener field is read each time a flush starts or ends, so a listener set later still
      // receives these events.
      this.backend.setListener(new GCanvasBackend.Listener() {
        @Override
        public void onFlushCommandsEnd(String sender, boolean success) {
          if (listener != null) {
            listener.onFrameRenderFinish(sender, success);
          }
        }

        @Override
        public void onFlushCommandsStart(String sender, boolean success) {
          if (listener != null) {
            listener.onFrameRenderStart(sender, success);
          }
        }
      });

      // pendingTasks are replayed only when isAppEnvEnabled is true.
      if (isAppEnvEnabled) {
        this.runPendingTasks();
      }
    } catch (Exception ex) {
      TinyLogUtils.logWarnWithThrowable("Canvas:Tiny", ex);
      TinyTraceUtil.traceCanvasSize(appId, canvasDomId, this.initWidth, this.initHeight, this.cubeMode);
    }
  }

  /**
   * Entry point for JS canvas calls. The first message attaches the render thread; every message
   * retries touch binding, then the action is dispatched now or buffered until the context type is
   * set. Unknown actions are logged and traced, and exceptions are logged rather than thrown.
   */
  public void onCanvasMessage(final String action, final JSONObject args, final Object callbackId) {
    try {
      if (!this.initialized) {
        this.initialized = true;
        this.setupCanvasThread();
      }

      this.bindTouchEventIfNeeded();

      this.postWhenReady(new Runnable() {
        @Override
        public void run() {
          // Check canvas API call
          if (TextUtils.equals("draw", action)) {
            // The draw payload is read from actions, falling back to args.
            Object data = args.get("actions");
            if (data == null) {
              data = args.get("args");
            }
            receiveFrame(data, args, callbackId);
          } else if (TextUtils.equals("getImageData", action)) {
            getImageData(args, callbackId);
          } else if (TextUtils.equals("putImageData", action)) {
            putImageData(args, callbackId);
          } else if (TextUtils.equals("measureText", action)) {
            measureText(args, callbackId);
          } else if (TextUtils.equals("loadImage", action)) {
            loadImage(args, callbackId);
          } else if (TextUtils.equals("toTempFilePath", action)) {
            toTempFilePath(args, callbackId);
          } else if (TextUtils.equals("toDataURL", action)) {
            toDataURL(args, callbackId);
          } else {
            logMessage("invalid canvas message");
            TinyTraceUtil.traceAction(getAppId(), getCanvasDomId(), action, cubeMode);
          }
        }
      });
    } catch (Exception ex) {
      TinyLogUtils.logErrorWithThrowable("Canvas:Tiny", ex);
    }
  }

  /**
   * Ignores null and the instance already applied, so each change needs a new params object; a new
   * instance is applied only while the widget is active.
   */
  public void updateCanvas(TinyCanvasWidgetParams params) {
    if (params != null && params != this.widgetParams) {
      if (!this.isActive()) {
        logMessage("updateCanvas fail, not active");
      } else {
        // 参数变化，则直接设置
        this.applyParams(params);
      }
    }
  }

  /**
   * Notifies the listener, logs the early frames, and stamps lastFrameTime and
   * receiveTimestamp_canvas (into extraData, which must then be mutable), then queues the draw on
   * the render thread.
   */
  public void receiveFrame(final Object data, final Map<String, Object> extraData, final Object callback) {
    if (listener != null) {
      listener.onFrameReceive();
    }
    this.onDrawCalled(data, extraData);

    this.lastFrameTime = System.currentTimeMillis();
    if (extraData != null) {
      extraData.put("receiveTimestamp_canvas", System.currentTimeMillis());
    }
    this.postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        draw(data, extraData, callback);
      }
    });
  }

  /**
   * In cube mode an int[] payload is boxed into a list of Integer, and any other payload type
   * there gives an empty list; in web mode the payload is passed through as it is. Width and
   * height are copied only with valid data.
   */
  public void getImageData(final Object options, final Object callback) {
    CanvasBackend.Callback backendCallback = new CanvasBackend.Callback() {
      @Override
      public void onResult(Object result) {
        Map resultData = (Map) result;
        JSONObject data = new JSONObject();
        if (resultData == null) {
          data.put("error", "unknown error");
        } else {
          Object error = resultData.get("error");
          // Only a non-empty string counts as an error; other error values fall through to the
          // data check.
          if (error instanceof String && !TextUtils.isEmpty((String) error)) {
            data.put("error", error);
          } else {
            Object imageData = resultData.get("data");
            if (imageData == null) {
              data.put("error", "image data is empty");
            } else {
              if (cubeMode) {
                List<Integer> colorList = new ArrayList<>();
                if (imageData instanceof int[]) {
                  int[] dataList = (int[]) imageData;
                  for (int i = 0; i < dataList.length; i++) {
                    colorList.add(dataList[i]);
                  }
                }
                data.put("data", colorList);
              } else {
                data.put("data", imageData);
              }

              data.put("width", resultData.get("width"));
              data.put("height", resultData.get("height"));
            }
          }
        }

        sendResultToJs(data, callback);
      }
    };

    postToCanvasThread(new Runnable() {
      @Override
      public void run() {
        dispatchCanvasCall("getImageData", options, null, backendCallback);
      }
    });
  }

  /**
   * Keeps the first env for the widget's whole life, so later attachView calls cannot replace it.
   */
  private void setAppEnv(TinyAppEnv appEnv) {
    if (this.appEnv != null) {
      return;
    }

    this.appEnv = appEnv;
  }

  /**
   * Empty parts get placeholders: an empty appId with path p and canvas id c gives TinyAppId,p,c.
   */
  private String buildExtraInfo(String appId, String pagePath, String canvasId) {
    String finalAppId = TextUtils.isEmpty(appId) ? "TinyAppId" : appId;
    String finalPath = TextUtils.isEmpty(pagePath) ? "TinyPathPath" : pagePath;
    String finalCanvasId = TextUtils.isEmpty(canvasId) ? "CanvasId" : canvasId;

    return TextUtils.join(",", new String[] { finalAppId, finalPath, finalCanvasId });
  }

  /**
   * Returns the app env's getVersion value, or a placeholder when no env is set.
   */
  public String getAppId() {
    return this.appEnv != null ? this.appEnv.getVersion() : "[AppIdStub]";
  }

  /**
   * Replaces every child of the parent, so the container holds only this render view.
   */
  private View createTextureView(ViewGroup viewParent, GCanvasObject canvasObject) {
    GCanvasTextureView renderView = new GCanvasTextureView(context);
    renderView.setCanvasObject(canvasObject);
    TinyCanvasUtil.replaceAllViews(viewParent, renderView);
    return renderView;
  }

  private void bindCanvasListeners(GCanvasObject canvasObject) {
    // Surface 事件
    canvasObject.setListener(new GCanvasListener() {

      @Override
      public void onSurfaceSizeChanged(int width, int height) {

      }

      @Override
      public void onSurfaceAvailable() {
        // The surface may become available before or after the first message; initNonBindingMode
        // completes only once both have happened.
        surfaceReady = true;
        if (initialized) {
          initNonBindingMode();
        }

      }

      @Override
      public void onSurfaceDestroyed() {
        surfaceReady = false;
      }

      @Override
      public void onFrameUpdated() {

      }

      @Override
      public void onSurfaceDestroyStart() {

      }
    });

    canvasObject.setRenderListener(new CanvasRenderListener() {
      @Override
      public void onCanvasInit(CanvasCommonResult result) {
        // Canvas init is the point at which buffered tasks are flushed, on whatever thread
        // delivers this callback.
        flushBufferedDrawCalls();
        if (listener != null) {
          listener.onCanvasInit();
        }
      }

      @Override
      public void onCanvasSurfaceAvailable(CanvasCommonResult result) {

      }

      @Override
      public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {

      }

      @Override
      public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {

      }
    });
  }

  /**
   * Switches to the main thread before calling the image plugin.
   */
  private void saveTempFile(
      final Object data,
      final Object apiOptions,
      final Object callback) {
    final Runnable task = new SaveTempFileTask(this, data, apiOptions, callback);
    TinyCanvasUtil.runOnMainThread(task);
  }

  /**
   * Goes through postWhenReady, so a resize that arrives before the context type is set is
   * buffered in order with draws.
   */
  private void changeCanvasDimension(final int width, final int height) {
    Runnable task = new ChangeDimensionTask(this, width, height);
    this.postWhenReady(task);
  }

  /**
   * Runs the task at once on the caller's thread when the canvas is ready, otherwise buffers it;
   * once 4096 tasks are buffered, further ones are not added.
   */
  private void postWhenReady(Runnable task) {
    if (this.isContextTypeSet()) {
      // Dispatch directly
      task.run();
    } else {
      TinyLogUtils.logInfo("context type not set");
      // Buffer task before canvas ready
      synchronized (this.lock) {
        // Checked again under the lock, since a flush may have finished after the check above.
        if (!this.isContextTypeSet()) {
          if (this.bufferedDrawCalls.size() < 4096) {
            this.bufferedDrawCalls.add(task);
          }
          return;
        }
      }
      // Reached when the second check under the lock finds the canvas ready; the task then runs
      // outside the lock.
      task.run();
    }
  }

  /**
   * An empty action or a missing backend only logs; the callback is then never invoked, so JS gets
   * no reply.
   */
  private void dispatchCanvasCall(String action, Object args, Object cached, CanvasBackend.Callback callback) {
    if (TextUtils.isEmpty(action)) {
      logMessage("dispatchCanvasCall fail: action is not allowed empty");
    } else if (this.backend == null) {
      // canvas backend could be set to null already, no more backend operations allowed.
      logMessage("canvasApi skipped: canvasBackend is null");
    } else {
      CanvasCall call = new CanvasCall();
      call.action = action;
      call.command = args;
      call.options = cached;
      call.callback = callback;
      this.backend.submit(call);
    }
  }

  private View createExternalSurfaceView(ViewGroup viewParent, GCanvasObject canvasObject) {
    ExternalSurfaceCanvasView renderView = new ExternalSurfaceCanvasView(context);
    renderView.setCanvasObject(canvasObject);
    TinyCanvasUtil.replaceAllViews(viewParent, renderView);
    return renderView;
  }

  /**
   * extraData serves both as the call options and as the map DrawFinishTask reads timestamps from.
   */
  private void draw(final Object data, final Map<String, Object> extraData, final Object callback) {
    // 最终还是用 backend dispatch
    this.dispatchCanvasCall("draw", data, extraData,
        new DrawCallback(this, extraData, callback));
  }

  /**
   * forceRebind unbinds first, and an existing binding then stops the call. Cube mode needs a
   * non-empty whitelist and binds through bindRootView; web mode binds the container with
   * bindView.
   */
  private void bindTouchEvent2(boolean touchEnabled, boolean forceRebind, List<String> eventWhitelist) {
    View viewParent = this.getContainer();
    if (viewParent == null) {
      return;
    }

    if (forceRebind) {
      this.unbindTouchEvent();
    }

    if (this.touchBound) {
      return;
    }

    // cube 模式下没有事件白名单则不绑定
    if (this.cubeMode && (eventWhitelist == null || eventWhitelist.isEmpty())) {
      return;
    }

    if (this.eventProducer == null) {
      this.eventProducer = this.createEventProducer();
    }
    if (this.cubeMode) {
      this.eventProducer.setEventWhitelist(eventWhitelist);
      touchBound = this.eventProducer.bindRootView(viewParent, touchEnabled);
      logMessage("bindTouchEvent(cube): result=" + this.touchBound);
    } else {
      touchBound = this.eventProducer.bindView(viewParent, touchEnabled);
      logMessage("bindTouchEvent(web): mixRender=" + TinyCanvasUtil.isParentFrameLayout(viewParent)
          + ",bindResult=" + this.touchBound);
    }
  }

  /**
   * Drops the task with a log when there is no render thread or the widget is disposed; otherwise
   * the render thread runs it.
   */
  void postToCanvasThread(Runnable task) {
    if (this.renderThread == null) {
      logMessage("postToCanvasThread:skipped,canvasThread not create!");
    } else if (this.isDisposed()) {
      logMessage("postToCanvasThread:skipped,isDisposed!");
    } else {
      this.renderThread.run(task);
    }
  }

  /**
   * Touch events are turned into web events and passed to dispatchWebEvent2; the source is the app
   * env key, so an env is required.
   */
  protected WebEventProducer createEventProducer() {
    WebEventProducer eventProducer = new WebEventProducer(this.context,
        new WebEventProducer.WebEventHandler() {
          @Override
          public void dispatchWebEvent(String eventType, MotionEvent motionEvent, JSONObject ret) {
            String eventName = eventType;
            dispatchWebEvent2(eventName, ret);
          }
        });
    eventProducer.setSource(this.appEnv.getAppKey());
    return eventProducer;
  }

  /**
   * Does nothing after dispose or before setJsChannel.
   */
  void sendResultToJs(JSONObject data, Object callback) {
    if (this.jsChannel != null) {
      this.jsChannel.sendResultToJs(callback, data);
    }
  }

  /**
   * Adds the canvas dom id as element when it is non-empty and sends to JS if a channel exists;
   * the listener is told either way.
   */
  private void dispatchWebEvent2(String eventType, JSONObject data) {
    if (this.jsChannel != null) {
      if (!TextUtils.isEmpty(this.getCanvasDomId())) {
        data.put("element", this.getCanvasDomId());
      }

      this.jsChannel.sendEventToJs(eventType, data);
    }

    TinyCanvasListener l = this.listener;
    if (l != null) {
      l.onGestureEvent(getContainer(), eventType, data);
    }
  }

  /**
   * Returns an empty string if serialization throws. The width and height are floats, so 300 is
   * written as 300.0.
   */
  private String buildSessionInfo(String canvasBizId, float width, float height) {
    String sessionInfo = "";
    try {
      Map<String, String> info = new HashMap();
      info.put("appId", this.getAppId());
      info.put("canvasBizId", canvasBizId);
      info.put("width", String.valueOf(width));
      info.put("height", String.valueOf(height));
      info.put("pagePath", this.getPagePath());
      info.put("canvasDomId", this.getCanvasDomId());
      sessionInfo = JSON.toJSONString(info);
    } catch (Exception ex) {
      TinyLogUtils.logWarnWithThrowable("Canvas:Tiny", ex);
    }

    return sessionInfo;
  }

  public void setJsChannel(BaseJsChannel channel) {
    this.jsChannel = channel;
  }

  public void setDataTrace(CanvasDataTrace dataTrace) {
    this.dataTrace = dataTrace;
  }

  public void setCubeMode(boolean cubeMode) {
    this.cubeMode = cubeMode;
  }

  /**
   * Overridable factory for the container that attachView returns.
   */
  protected FrameLayout createFrameLayout(Context context) {
    return new FrameLayout(context);
  }

  /**
   * Counts every frame that carries data but logs only the first drawLogLimit of them, so with a
   * limit of 2 only frames 1 and 2 are logged.
   */
  @SuppressLint({ "DefaultLocale" })
  protected void onDrawCalled(Object data, Map<String, Object> extraData) {
    if (data != null) {
      if (this.drawLogCount < drawLogLimit) {
        logMessage("draw called: extraData=" + extraData);
      }
      ++this.drawLogCount;
    }
  }

  /**
   * Prefixes each message with the widget's hash code so logs from several widgets can be told
   * apart.
   */
  void logMessage(String message) {
    TinyLogUtils.logInfo(String.format("TinyCanvasWidget(%s):%s", String.valueOf(hashCode()), message));
  }

  public void setListener(TinyCanvasListener listener) {
    this.listener = listener;
  }
}
