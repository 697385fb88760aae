/*
 * Hosts one canvas widget inside a web page and ties it to a session shared by every canvas of the
 * same app. The constructor reads the feature, app environment and JS channel from the params map,
 * then joins an existing session keyed by the app name or creates and registers a new one, and
 * only then creates the widget. getView2 returns the cached view for a view id or attaches a new
 * one, and messages and render requests from the page are passed to the widget, with a render
 * answered by an empty JSON result. Destroying the web view disposes everything once: cached
 * views, the widget, and this canvas's reference on the session.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.misc.CanvasDataTrace;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.tinycanvas.misc.BaseJsChannel;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.mobile.tinycanvas.session.TinyCanvasSession;
import com.alibaba.mobile.tinycanvas.session.TinyCanvasSessionManager;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasFeature;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasWidget;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasWidgetParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌canvas
 * 初始化dispose的修改要比较多注意配合
 */
public class EmbedCanvas {
    private Context context;

    /**
     * Set only by disposeCanvas; once true, later disposals do nothing and isWidgetActive reports
     * false.
     */
    private boolean disposed = false;

    private TinyCanvasSession session;
    private TinyCanvasFeature feature;
    private BaseJsChannel jsChannel;

    private TinyAppEnv appEnv;
    private TinyCanvasWidget widget;// 真正的canvas
    /**
     * createView clears the map before each insert, so it holds at most one entry.
     */
    private Map<String, View> viewMap;// 缓存已经创建过的view

    public EmbedCanvas(Context context, Map<String, Object> params) {
        this.context = context;

        // Order matters: initSession reads appEnv.getAppName(), so appEnv must already have been
        // taken from params, and a map without "tinyAppEnv" fails there with a
        // NullPointerException.
        initFromParams(params);
        initSession(params);

        widget = new TinyCanvasWidget(context);
        widget.setCubeMode(false);
        widget.setJsChannel(jsChannel);
        // The data trace is optional; without the key, the widget keeps its own default.
        if (params.containsKey("canvasDataTrace")) {
            widget.setDataTrace((CanvasDataTrace) params.get("canvasDataTrace"));
        }
        viewMap = new HashMap<String, View>();
        log("onCreated");
    }

    private void initFromParams(Map<String, Object> params) {
        feature = (TinyCanvasFeature) params.get("tinyCanvasFeature");
        appEnv = (TinyAppEnv) params.get("tinyAppEnv");
        jsChannel = (BaseJsChannel) params.get("tinyJsChannel");
    }

    /**
     * Tears down in order: cached views, then the widget, then the session reference; the flag is
     * set only after all three steps have run.
     */
    private void disposeCanvas() {
        if (disposed) {
            log("dispose skipped");
            return;
        }

        clearViews();
        if (widget != null) {
            widget.dispose();
        }
        releaseSession();
        disposed = true;
    }

    private boolean isWidgetActive() {
        if (disposed || widget == null || !widget.isActive()) {
            return false;
        }

        return true;
    }

    private void clearViews() {
        // TODO 目前不支持多个view,清空可能性很少
        viewMap.clear();
    }

    private void releaseSession() {
        if (session != null) {
            session.removeReference(this);
        }
    }

    /**
     * The early return means repeated calls add this canvas as a session reference only once.
     */
    protected void initSession(Map<String, Object> params) {
        if (session != null) {
            return;
        }

        // The app name is the session key, so canvases of one app share a single session, and each
        // adds itself as a reference to it.
        String sessionId = appEnv.getAppName();
        log("the canvas session id is" + sessionId);
        session = TinyCanvasSessionManager.getInstance().getSession(sessionId);

        // 没有就生成
        if (session == null) {
            session = new TinyCanvasSession(sessionId);
            Map<String, Object> sessionPayload = null;
            // A new session gets the supplied payload as its attributes, or an empty map when the
            // key is absent or maps to null.
            if (params.containsKey("canvasSessionPayload")) {
                sessionPayload = (Map<String, Object>) params.get("canvasSessionPayload");
                session.setAttributes(sessionPayload);
            }
            if (sessionPayload == null) {
                sessionPayload = new HashMap<String, Object>();
            }
            session.setAttributes(sessionPayload);
            TinyCanvasSessionManager.getInstance().addSession(session);
        }
        // Balanced by removeReference in releaseSession when this canvas is disposed.
        session.addReference(this);
    }

    public View getView2(Map<String, Object> params) {

        log("getView(), params=" + params);
        // Returns null when there is no context; "selfdraw" defaults to false and becomes the
        // debug flag on the app environment.
        if (context == null) {
            return null;
        }

        String viewId = CanvasUtil.getMapStringValue(params, "viewId");
        int width = CanvasUtil.getMapIntValue(params, "width");
        int height = CanvasUtil.getMapIntValue(params, "height");
        boolean isDebug = CanvasUtil.getMapBooleanValue(params, "selfdraw", false);

        View view = viewMap.get(viewId);
        // A cache hit returns the existing view without attaching again, so width and height in
        // this call are ignored.
        if (view != null) {
            log(String.format("getView reused, viewMap[%s]=%s", viewId, view));
            return view;
        }

        view = createView(width, height, viewId, isDebug);
        return view;
    }

    public void onWebViewResume() {
        log("onWebViewResume");
    }

    public void onWebViewPause() {
        log("onWebViewPause");
        if (widget != null) {
            widget.onPause();
        }
    }

    public void onWebViewDestroy() {
        log("onWebViewDestroy");
        disposeCanvas();
    }

    private void dispatchMessage(String action, JSONObject jsonObject, Object responseCallback) {
        widget.onCanvasMessage(action, jsonObject, responseCallback);
    }

    public void onReceivedMessage(final String action, final JSONObject jsonObject,
                                  final Object responseCallback) {
        if (TextUtils.isEmpty(action)) {
            log("onReceivedMessage error: empty actionType");
            return;
        }
        // Checks the widget's own disposed state, not this object's disposed flag.
        if (widget.isDisposed()) {
            log("onReceivedMessage error: embedView not active");
            return;
        }
        if (jsonObject != null) {
            // Stamps the arrival time in milliseconds onto the caller's JSON object, which changes
            // that object.
            jsonObject.put("receiveTimestamp", System.currentTimeMillis());
        }
        dispatchMessage(action, jsonObject, responseCallback);
    }

    public void onReceivedRender(final JSONObject jsonObject, final Object responseCallback) {
        try {
            log("onReceivedRender, jsonObject=" + (jsonObject == null ? "" : jsonObject));
            if (context == null) {
                return;
            }

            if (!isWidgetActive()) {
                log("onReceivedRender error: EmbedView not active");
                return;
            }

            // The same JSON object is given as both of the first two arguments.
            TinyCanvasWidgetParams widgetParams = TinyCanvasUtil.buildWidgetParams(jsonObject,
                jsonObject, null, appEnv);

            widgetParams.setFeature(feature);

            widget.updateCanvas(widgetParams);
            // The reply is sent only after updateCanvas returns normally; if anything throws, the
            // exception is logged and no reply is sent.
            sendResult(responseCallback);
        } catch (Exception e) {
            TinyLogUtils.logErrorWithThrowable("Canvas:Tiny", e);
        }

    }

    private void sendResult(Object responseCallback) {
        // An empty JSON object serves as the success reply to the page.
        JSONObject jsonObject = new JSONObject();

        jsChannel.sendResultToJs(responseCallback, jsonObject);
    }

    /**
     * 创建 view
     */
    private View createView(int width, int height, String viewId, boolean isDebug) {
        // Clearing first makes the newest view the only cached one, so an earlier view id will
        // miss the cache and be attached again.
        clearViews();
        appEnv.setDebug(isDebug);
        View absoluteLayout = widget.attachView(width, height, appEnv);
        viewMap.put(viewId, absoluteLayout);
        return absoluteLayout;
    }

    public TinyCanvasWidget getWidget() {
        return widget;
    }

    private void log(String msg) {
        // The hash code tells instances apart in the log when several canvases exist.
        TinyLogUtils.logInfo(String.format("EmbedCanvas(%s):%s", String.valueOf(this.hashCode()), msg));
    }
}
