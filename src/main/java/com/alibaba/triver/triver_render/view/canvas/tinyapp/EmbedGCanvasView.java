/*
 * Hosts an EmbedCanvas as an embed view of type "canvas" inside the page's webview. onCreate must
 * run first: it boots the canvas library, calls into Phenix with the app context, builds
 * environment data from the outer page and creates mCanvas, which getView, message, render, pause,
 * resume and destroy calls then forward to. The canvas listener attaches a data trace once the
 * canvas reports init. The first render that finds app info sends a one-time APM report.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.mobile.tinycanvas.misc.TinyImageCache;
import com.alibaba.mobile.tinycanvas.view.EmbedCanvas;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasFeature;
import com.alibaba.mobile.tinycanvas.widget.TinyCanvasListener;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.intf.Phenix;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EmbedGCanvasView extends BaseEmbedView {
    public static final String DEFAULT_SESSION_ID = "DefaultCanvasSession";
    public static final String H5_PAGE_REF = "H5_PAGE_REF";
    private static final String TAG = "EmbedGCanvasView";
    public static final String TYPE = "canvas";
    private String mCanvasType = "";
    private boolean mHasReport = false;
    private TinyCanvasFeature canvasFeature;
    private EmbedCanvas mCanvas;
    private Context mContext;
    /**
     * Set to DEFAULT_SESSION_ID for every instance; onDestroy hands this key to TinyImageCache.
     */
    private String sessionId;
    private TinyAppEnv tinyAppEnv;

    /**
     * Returns early if a report was already sent or there is no outer app. mHasReport is set only
     * after a report goes out, so when app info is missing a later render tries again. Without an
     * outer page the page URI is an empty string, and exceptions such as missing app data are only
     * logged.
     */
    private void commitApm() {
        try {
            if (this.mHasReport || this.mOuterApp == null) {
                return;
            }
            AppInfoModel appInfoModel = (AppInfoModel) this.mOuterApp.getData(AppModel.class).getAppInfoModel();
            if (appInfoModel != null) {
                LaunchMonitorUtils.commitApmCanvas("gcanvas", mCanvasType, appInfoModel, this.mOuterPage != null ? this.mOuterPage.getPageURI() : "");
                this.mHasReport = true;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
    }

    private TinyCanvasFeature initCanvasFeature() {
        return new TinyCanvasFeature();
    }

    private Context initContext() {
        return mOuterApp.getAppContext().getContext();
    }

    /**
     * Uses mContext, so in onCreate it must follow initContext.
     */
    private void initPhenix() {
        Phenix.n().a(mContext);
        TBScheduler4Phenix.a(true, true);
        Phenix.n().b();
    }

    /**
     * Puts the outer page's app id, page URI and page id (turned into a string) into a new
     * TinyAppEnv, together with the fixed session id; it requires an outer page.
     */
    private TinyAppEnv initTinyEnvData() {
        sessionId = DEFAULT_SESSION_ID;
        String appId = getOuterPage().getApp().getAppId();
        String pageURI = getOuterPage().getPageURI();
        TinyAppEnv tinyAppEnv = new TinyAppEnv();
        tinyAppEnv.a(appId);
        tinyAppEnv.b(sessionId);
        tinyAppEnv.d(pageURI);
        tinyAppEnv.c(getOuterPage().getPageId() + "");
        return tinyAppEnv;
    }

    /**
     * Carries the outer page under H5_PAGE_REF and is passed to the canvas as
     * canvasSessionPayload.
     */
    private Map<String, Object> sessionPayload() {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put(EmbedGCanvasView.H5_PAGE_REF, EmbedGCanvasView.this.getOuterPage());
        return payload;
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {

    }

    /**
     * Width, height and viewId go in first and params are copied after them, so a params entry
     * with the same key replaces them; for example, a "width" of "300" replaces the int width.
     */
    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        HashMap hashMap = new HashMap();
        hashMap.put("width", width);
        hashMap.put("height", height);
        hashMap.put("viewId", viewId);
        for (String key : params.keySet()) {
            hashMap.put(key, params.get(key));
        }
        return mCanvas.b(hashMap);
    }

    @Override
    public void onCreate(Map<String, String> map) {
        super.onCreate(map);
        CanvasBooter.init();
        mContext = initContext();
        initPhenix();
        canvasFeature = initCanvasFeature();
        tinyAppEnv = initTinyEnvData();
        HashMap hashMap = new HashMap();
        hashMap.put("tinyAppEnv", tinyAppEnv);
        hashMap.put("tinyCanvasFeature", canvasFeature);
        // The JS channel gets only a weak reference, so it does not keep this view reachable.
        hashMap.put("tinyJsChannel", new WebTinyAppJsChannel(new WeakReference(this)));
        hashMap.put("canvasSessionPayload", sessionPayload());
        mCanvas = new EmbedCanvas(mContext, hashMap);
        // canvasListener is a field set at construction, so it is already non-null when it is
        // registered here.
        mCanvas.a().a(canvasListener);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Only onCanvasInit acts: it builds the data trace from tinyAppEnv, which onCreate assigns
     * before creating the canvas.
     */
    TinyCanvasListener canvasListener = new TinyCanvasListener() {
        @Override
        public void onCanvasCreate() {
        }

        @Override
        public void onCanvasInit() {
            TriverCanvasDataTrace triverCanvasDataTrace = new TriverCanvasDataTrace(EmbedGCanvasView.this.tinyAppEnv);
            mCanvas.a().e().setCanvasDataTrace(triverCanvasDataTrace);
        }

        @Override
        public void onFrameReceive() {
        }

        @Override
        public void onFrameRenderStart(String id, boolean flag) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDispose() {
        }

        @Override
        public void onFrameSendFinish() {
        }

        @Override
        public void onFrameRenderFinish(String id, boolean flag) {
        }

        @Override
        public void onCanvasChange() {
        }

        @Override
        public void onGestureEvent(View view, String eventType, JSONObject data) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mCanvas is used without a null check, so this assumes onCreate has run; the session id
        // is then handed to TinyImageCache.
        mCanvas.b();
        TinyImageCache.b().a(sessionId);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onReceivedMessage(String name, JSONObject data, BridgeCallback bridgeCallback) {
        mCanvas.a(name, data, bridgeCallback);
    }

    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback) {
        // The success response is sent right after forwarding, whatever the canvas does with the
        // data. A non-empty "type" is kept, so the APM report carries the type from the render
        // that triggers it.
        mCanvas.a(data, bridgeCallback);
        bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        if (data != null && !TextUtils.isEmpty(data.getString("type"))) {
            mCanvasType = data.getString("type");
        }
        if (!mHasReport) {
            commitApm();
        }
    }

    @Override
    public void onWebViewPause() {
        mCanvas.c();
    }

    @Override
    public void onWebViewResume() {
        mCanvas.d();
    }

    /**
     * No snapshot is produced; callers always get null.
     */
    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
