/*
 * An embedded web-view component that hosts a child page inside a mini-program page. onCreate
 * builds a child PageNode under the outer app and keeps its Render, and later view, snapshot and
 * message calls go through that render, so onCreate must run before them. onReceivedRender loads
 * the src url into the inner render, reports a monitoring point, and switches the process-wide
 * WVJsBridge off or on by url trust, using a static set of untrusted instances shared by every
 * view; onDestroy removes its own entry. postMessage traffic from the outer page is rewrapped for
 * the inner render, while sendEvent sends events to the outer render's worker. A layout listener
 * keeps the inner view at the outer render's size when its style asks for 100% width and height.
 */
package com.alibaba.triver.embed.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EmbedWVWebView extends BaseEmbedView {

    private static final String TAG = "EmbedWVWebView";

    public static final String TYPE = "web-view";

    public static final String ACTION_TYPE = "postMessage";

    public static final String ON_TO_WEBVIEW_MESSAGE = "onToWebViewMessage";

    /**
     * Child page created in onCreate and pushed under the outer app; its exit listener also exits
     * the outer page.
     */
    private Page mPage;

    /* package */Render mInsideRender;

    /**
     * Taken from the "appId" param in getView; when non-empty, onReceivedRender sends error 2
     * instead of loading the url.
     */
    private String mEmbedAppId;

    /**
     * Set only when the last non-empty style had both width and height at 100%; an empty style
     * leaves the previous value.
     */
    private boolean mIsEmbedWebViewFill;

    // Open instances whose current url is untrusted. The WVJsBridge stays off while any remain.
    private static final Set<EmbedWVWebView> sUntrustedViews = new HashSet<>();

    /**
     * Returns null for a null view; otherwise draws the view at its current width and height, so
     * it depends on the view already having a size.
     */
    private Bitmap getBitmapFromView(View view)
    {
        if(view == null){
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap tBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tBitmap);
        // lay out the view at its current bounds before drawing it
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

        Drawable bgDrawable =view.getBackground();
        // The background or plain white is painted first, so transparent parts of the page come
        // out white in the bitmap.
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        } else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return tBitmap;

    }

    /**
     * Wraps a non-empty object as {"data": ...}, e.g. {"a":1} becomes {"data":{"a":1}}; null or
     * empty input gives null.
     */
    private JSONObject wrapData(JSONObject data) {
        if (data != null && !data.isEmpty()) {
            JSONObject wrapped = new JSONObject();
            wrapped.put("data", data);
            return wrapped;
        }
        return null;
    }

    @Override
    public Bitmap getSnapshot() {
        // Needs mInsideRender, which is only set by onCreate.
        return getBitmapFromView(mInsideRender.getView());
    }

    @Override
    public View getView(int width, int height, String url, String title, Map<String, String> params) {
        RVLogger.d(TAG, "getView, width:" + width + ", height:" + height);
        if(params != null && params.containsKey("appId")){
            mEmbedAppId = params.get("appId");
        }
        View view = mInsideRender.getView();
        // A zero in either dimension keeps the view's existing layout params; e.g. 300x0 changes
        // nothing.
        if(width != 0 && height != 0){
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        RVLogger.e(TAG, "onCreate in");

        CreateParams createParams = new CreateParams();
        createParams.startParams = mOuterPage.getRender().getStartParams();
        createParams.useForEmbed = true;

        Bundle basePageStartParams = BundleUtils.clone(mOuterApp.getStartParams());
        // Tags the child page's start params with the outer app's id.
        basePageStartParams.putString("MINI-PROGRAM-WEB-VIEW-TAG", mOuterApp.getAppId());

        mPage = new PageNode(mOuterApp, mOuterPage.getPageURI(), basePageStartParams,
            BundleUtils.clone(mOuterApp.getSceneParams()), EmbedType.FULL);
        // The page is registered under the outer app before it is bound to the outer page's
        // context and given this embed view's id.
        mOuterApp.pushChild(mPage);


        mPage.bindContext(mOuterPage.getPageContext());
        mPage.getSceneParams().putString("ariverEmbedViewId", mViewId);
        // All later loading, messaging and sizing goes through this render.
        mInsideRender = mPage.getRender();

        mOuterPage.setExitListener(new Page.ExitListener() {
            @Override
            public void onExit() {
                RVLogger.e(TAG, "OUTER EXIT");
            }
        });

        // The sub-monitor point is added only when the child page is a home page, the page monitor
        // point whenever that record exists.
        LaunchMonitorData employMonitorData = LaunchMonitorUtils.getSubMonitorData(mOuterPage);
        if (employMonitorData!=null && TRiverUtils.isHomePage(mPage)) {
            employMonitorData.addPoint("webviewRender");
        }

        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageMonitorData(mOuterPage);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("webviewRender");
        }

        // Exiting the inner page also closes the outer page.
        mPage.setExitListener(new Page.ExitListener() {
            @Override
            public void onExit() {
                RVLogger.e(TAG, "IN EXIT");
                if (mOuterPage != null) {
                    mOuterPage.exit(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The child page exits before the base class cleanup and before its render is destroyed.
        if (mPage != null) {
            mPage.exit(true);
        }
        super.onDestroy();
        mInsideRender.destroy();

        // onReceivedRender may have turned the process-wide WVJsBridge off for an untrusted url.
        // Turn it back on once no open web-view holds an untrusted url.
        if (TROrangeController.enableWVJSBridgeEnable()) {
            // Locks the same set as onReceivedRender, so a removal and the re-enable call are
            // never split by another view's update.
            synchronized (sUntrustedViews) {
                sUntrustedViews.remove(this);
                if (sUntrustedViews.isEmpty()) {
                    // re-enable WVJSBridge
                    WVJsBridge.getInstance().setEnabled(true);
                }
            }
        }

    }

    @Override
    public void onParamChanged(String[] keys, String[] newValues) {
        // Keys and values are paired by index, e.g. ["style"] with ["width:100%;height:100%"]; any
        // exception, including a shorter values array, is logged and skips the fill check.
        try{
            super.onParamChanged(keys, newValues);
            Map<String, String> params = new HashMap<>();
            for(int i=0; i<keys.length; i++){
                params.put(keys[i], newValues[i]);
            }
            prepareCheckWebViewFill(params);
        }catch(Exception e){
            RVLogger.e(TAG, "onParamChanged exception:", e);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onDetachedToWebView() {

    }

    @Override
    public void onReceivedMessage(String actionType, JSONObject param, BridgeCallback bridgeCallback) {
        RVLogger.e(TAG, "onReceivedMessage:" + (param != null ? param.toJSONString() : null));
        // Only "postMessage" is handled; other actions are logged and get no response.
        if(!ACTION_TYPE.equals(actionType)){
            RVLogger.d(TAG, "onReceivedMessage...need not process actionType=" + actionType);
            return;
        }

        if(mPage == null || mInsideRender == null){
            RVLogger.d(TAG, "onReceivedMessage...mEmbedPage is null");
            return;
        }

        // A null param sends {"error":2,"errorMessage":"data is null"} to the inner render
        // instead.
        if(param == null){
            RVLogger.d(TAG, "onReceivedMessage...actionType=" + actionType);
            JSONObject response = new JSONObject();
            response.put("error", 2);
            response.put("errorMessage", "data is null");
            EngineUtils.sendToRender(mInsideRender, ON_TO_WEBVIEW_MESSAGE, response, null);
            return;
        }

        // E.g. {"callback":3,"res":{"x":1}} is sent on as {"data":{"callback":3,"res":{"x":1}}}
        // under onToWebViewMessage.
        int callback = JSONUtils.getInt(param, "callback");
        JSONObject res = JSONUtils.getJSONObject(param, "res", null);

        JSONObject data = new JSONObject();
        data.put("callback", callback);
        data.put("res", res);

        JSONObject requestData = new JSONObject();
        requestData.put("data", data);

        EngineUtils.sendToRender(mInsideRender, ON_TO_WEBVIEW_MESSAGE, requestData, null);
    }

    @Override
    public void onReceivedRender(JSONObject param, BridgeCallback bridgeCallback) {

        RVLogger.e(TAG, "onReceivedRender:" + param.toJSONString());
        // The "src" field is the url to load in the inner render.
        String url = param.getString("src");

        RVLogger.d(TAG, "onReceivedRender...url=" + url);

        // when the url carries ignore2006=1, mark the outer page as H5 inside a WebView for UT tracking
        if (!TextUtils.isEmpty(url) && url.indexOf("ignore2006=1")>=0) {
            // The UT page status is only updated when the app's context is an Activity.
            if (mOuterApp != null && mOuterApp.getAppContext().getContext() instanceof Activity) {
                UTAnalytics.getInstance().getDefaultTracker().
                    updatePageStatus(mOuterApp.getAppContext().getContext(), UTPageStatus.UT_H5_IN_WebView);
            }
        }

        // The url is loaded only when no appId came with getView; otherwise the caller gets error
        // 2.
        if(TextUtils.isEmpty(mEmbedAppId)){
            LoadParams loadParams = new LoadParams();
            loadParams.url = url;
            mInsideRender.load(loadParams);

            // Any failure while reporting is caught and logged, so it never stops the bridge check
            // or the success response.
            try {
                TriverLaunchPointer launchPointer = TriverLaunchPointer.build().setApp(mOuterApp)
                        .setStartParams(mOuterApp.getStartParams()).setStatus(1.0).create();
                ITriverAppMonitorProxy appMonitorProxy = RVProxy.get(ITriverAppMonitorProxy.class);
                appMonitorProxy.commitTriverComponent(launchPointer, TYPE, url);
            } catch (Throwable e) {
                RVLogger.w(TAG, e.getMessage());
            }
            
            // The WVJsBridge setting is global. An untrusted url turns it off, and it stays off
            // while any open web-view holds an untrusted url.
            if (TROrangeController.enableWVJSBridgeEnable()) {
                // E.g. view A loads an untrusted url: the set becomes {A} and the bridge turns
                // off; B then loads a trusted url and it stays off; once A loads a trusted url the
                // set is empty and the bridge turns back on.
                synchronized (sUntrustedViews) {
                    if (!WVServerConfig.isTrustedUrl(url)) {
                        sUntrustedViews.add(this);
                        // close WVJSBridge
                        WVJsBridge.getInstance().setEnabled(false);
                    } else {
                        sUntrustedViews.remove(this);
                        if (sUntrustedViews.isEmpty()) {
                            WVJsBridge.getInstance().setEnabled(true);
                        }
                    }
                }
            }

            // Success means the load was requested, not that the page finished loading.
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }else{
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(2, "EmbedID is null"));
        }
    }

    /**
     * Splits the inline style on ';', trims each declaration and matches the "width:" or "height:"
     * prefix; "width: 100%" counts, "width :100%" does not. A later declaration overrides an
     * earlier one, and the scan stops once both are 100%.
     */
    private void prepareCheckWebViewFill(Map<String, String> params){
        if(params != null && this.enableCheckWebViewFill()){
            String style = params.get("style");
            if(!TextUtils.isEmpty(style)){
                boolean isWidthFill = false, isHeightFill = false;
                String[] styles = style.split(";");
                if(styles != null && styles.length > 0){
                    for(String key : styles){
                        if(isWidthFill && isHeightFill){
                            break;
                        }
                        key = key.trim();
                        if(key.startsWith("width:")){
                            String[] values = key.split(":");
                            if(values != null && values.length == 2){
                                isWidthFill = TextUtils.equals(values[1].trim(), "100%") ? true : false;
                            }
                        }else if(key.startsWith("height:")){
                            String[] values = key.split(":");
                            if(values != null && values.length == 2){
                                isHeightFill = TextUtils.equals(values[1].trim(), "100%") ? true : false;
                            }
                        }
                    }
                }
                // Both dimensions must be 100%; "width:100%;height:50%" gives false.
                mIsEmbedWebViewFill = (isWidthFill && isHeightFill) ? true : false;
            }
            // The listener is removed before it is added, so repeated param changes never register
            // it twice.
            if(mIsEmbedWebViewFill && mInsideRender.getView() != null) {
                mInsideRender.getView().removeOnLayoutChangeListener(webViewLayoutFillChecker);
                mInsideRender.getView().addOnLayoutChangeListener(webViewLayoutFillChecker);
            }
        }
    }

    /**
     * On every layout change of the inner view, posts a check to the main thread that resizes the
     * inner view's layout params to the outer render's view size.
     */
    private View.OnLayoutChangeListener webViewLayoutFillChecker = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if(mIsEmbedWebViewFill) {
                        try {
                            if (mInsideRender != null && mOuterPage != null) {
                                View parentView = mOuterPage.getRender().getView();
                                View childView = mInsideRender.getView();
                                int pWidth = parentView.getWidth();
                                int pHeight = parentView.getHeight();
                                // Skips when the inner view already has the outer size or its
                                // params already ask for it; e.g. outer 1080x1920, inner params
                                // 1080x1800 are changed to 1080x1920 and applied again.
                                if(childView.getWidth() == pWidth && childView.getHeight() == pHeight){
                                    return;
                                }
                                ViewGroup.LayoutParams lp = childView.getLayoutParams();
                                // A view with no layout params is left as it is.
                                if(lp == null || (lp.width == pWidth && lp.height == pHeight)){
                                    return;
                                }
                                lp.width = pWidth;
                                lp.height = pHeight;
                                childView.setLayoutParams(lp);
                            }
                        } catch (Exception e) {
                            RVLogger.e(TAG, "onLayoutChange exception:", e);
                        }
                    }
                }
            }, 16);
        }
    };

    @Override
    public void onWebViewPause() {
    }

    @Override
    public void onWebViewResume() {
    }

    @Override
    public String getType() {
        return "webview";
    }

    @Override
    public void sendEvent(String event, JSONObject params,
        final IEmbedCallback callback) {
        // mOuterPage is set by the base class's onCreate, which must run first.
        if(mOuterPage == null) {
            throw new IllegalStateException("You should call super.onCreate first!!!");
        }

        JSONObject param = new JSONObject();
        // Custom events get a prefix built from getType, e.g. "tap" becomes
        // "nbcomponent.webview.tap"; onToWebViewMessage passes unchanged.
        if (!event.equals(ON_TO_WEBVIEW_MESSAGE)) {
            //自定义事件处理
            event = "nbcomponent." + getType() + "." + event;
        }
        // The element id is written into the caller's own params object; null params send an empty
        // payload.
        if (params != null) {
            params.put("element", this.mViewId);
            param.put("data", params);
        }
        Render render = mOuterPage.getRender();
        // Sent to the worker of the outer page's render; its reply reaches the callback only when
        // one was given.
        EngineUtils.sendToRender(render, render.getEngine().getEngineRouter().getWorkerById(EngineUtils.getWorkerId(render)),
            event, param, new SendToRenderCallback() {
                @Override
                public void onCallBack(JSONObject data) {
                    if(callback != null){
                        callback.onResponse(data);
                    }
                }
            });
    }

    /**
     * Always true, so the style check runs whenever params are present.
     */
    private boolean enableCheckWebViewFill(){
        return true;
    }

}
