/*
 * Drives one Windmill page rendered in a web view. createRenderContainer builds the view unless
 * remote config marks the UC core as missing. onBindToAppInstance creates the bridge invoker
 * manager for the page, and render exposes the page options to the view before asking it to
 * render. Context, instance id and render listener changes are forwarded to the view when one
 * exists, and app messages are passed to the view's renderer. destroy records the page close,
 * commits performance data, and tears down the view and the bridge invokers.
 */
package com.taobao.windmill.rt.web.render;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.rt.app.AbstractAppRender;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.util.WMLRuntimeLogUtils;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.rt.web.module.invoke.WMLWebAppBridgeInvokerManager;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WVAppRenderer extends AbstractAppRender {

    private static final String TAG = "WVAppRenderer";

    /**
     * Optional source of the web view; when it is unset, createRenderContainer falls back to
     * WMLUCWebView.
     */
    private WebRendererHostFactory mWebViewFactory;
    private WMLWebView mWebView;
    private AppBridgeInvokerManager mBridgeInvokerManager;
    private PerformanceAnalysis performanceAnalysis;
    private boolean mIsActive = false;

    public WVAppRenderer(Context context, WMLPageObject pageObject) {
        super(context, pageObject);

        // init pageid for web renderer
        mPageId = "web_page_" + mPageIdGenerator.getAndIncrement();
    }

    /**
     * Reads "ucCoreMissing" from the "group_windmill_common" remote config group. Only the exact
     * string "true" counts; a missing service, group or key gives false.
     */
    private static boolean ucCoreMissing() {
        boolean ucCoreMissing = false;
        IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        if (remoteConfigService != null) {
            Map<String, String> serviceRemoteConfig = remoteConfigService.getConfigsByGroup("group_windmill_common");
            if (serviceRemoteConfig != null && !serviceRemoteConfig.isEmpty()) {
                if ("true".equals(serviceRemoteConfig.get("ucCoreMissing"))) {
                    ucCoreMissing = true;
                }
            }
        }
        return ucCoreMissing;
    }

    @Override
    protected void createRenderContainer() {
        super.createRenderContainer();

        // With the core marked missing, mWebView is left as it is. If no view was created before,
        // render then reports the page as unreachable.
        if (ucCoreMissing()) {
            return;
        }

        // A view from an earlier call is destroyed before a new one replaces it.
        if (mWebView != null) {
            mWebView.destroyWebView();
            mWebView = null;
        }

        if (mWebViewFactory != null) {
            mWebView = mWebViewFactory.createWebRendererHost(mContext);
        } else {
            mWebView = new WMLUCWebView(mContext);
        }
    }

    @Override
    public void destroy() {
        // Marks the page as closed in the perf log before the page performance is committed with
        // status SUCCESS.
        if (mPageObject != null && mPageObject.mPerfLog != null) {
            mPageObject.mPerfLog.setPerfLog("pageClosed");
        }
        if (this.performanceAnalysis != null) {
            this.performanceAnalysis.commitPagePerformance(mPageObject, "SUCCESS", mPageId, "");
        }

        if (mWebView != null) {
            mWebView.destroyWebView();
            mWebView = null;
        }

        if (mBridgeInvokerManager != null) {
            mBridgeInvokerManager.onDestroy();
        }
    }

    @Override
    public AppBridgeInvokerManager getInvokeManager() {
        return mBridgeInvokerManager;
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public View getRootView() {
        if (mWebView != null) {
            return mWebView._getRootView();
        } else {
            return null;
        }
    }

    public WMLWebView getWebView() {
        return mWebView;
    }

    /**
     * Returns true only when the web view had history and went back. On false, the caller handles
     * the back press itself.
     */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object invokeBridge(String bridgeName, String rawInvokeInfo) {
        // Returns null until onBindToAppInstance has created the manager.
        return mBridgeInvokerManager != null ? mBridgeInvokerManager.invokeBridge(bridgeName, rawInvokeInfo) : null;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void onBindToAppInstance(AppInstance appInstance) {
        super.onBindToAppInstance(appInstance);

        // The manager takes the runtime's app instance for mInstanceId, which must be a
        // WVAppInstance or the cast throws. It is tied to this page id, which the invokers use to
        // find the page's web view.
        mBridgeInvokerManager = new WMLWebAppBridgeInvokerManager((WVAppInstance) WMLRuntime.getInstance().getAppInstance(mInstanceId), mPageId);
    }

    @Override
    public void onMessage(Object message) {
        if (mWebView != null) {
            mWebView.sendMessageToRenderer(message);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void registerPagePerformance(PerformanceAnalysis monitor) {
        this.performanceAnalysis = monitor;
    }

    /**
     * render page
     *
     * @param listener
     */
    @Override
    public void render(AppRenderer.RenderListener listener) {
        super.render(listener);

        if (mWebView != null) {
            // The view is cast to WVUCWebView to read its core type, so a view made by the factory
            // must extend it or render throws a ClassCastException.
            WMLRuntimeLogUtils.Render.monitorRunTimeSuccess(mAppId, "WebRender", "Prepare invoke webview render");
            // core type 2 means the system WebView core is in use
            boolean isDowngrade = ((WVUCWebView) mWebView).getCurrentViewCoreType() == 2;

            // On the system core, the options are exposed as a Java object named __sfc__ that
            // holds the JSON text, with isDowngrade as the boolean true. On the other core, an
            // early script assigns window.__sfc__ directly, with isDowngrade as the string
            // "false".
            if (isDowngrade) {
                WMLRuntimeLogUtils.Render.monitorRunTimeError(mAppId, "WebRender", "Use system core");
                // A JSONException is ignored, leaving info with only the keys put before the
                // failure.
                JSONObject info = new JSONObject();
                JSONObject options;
                try {
                    info.put("isDowngrade", isDowngrade);
                    info.put("fileSchemaPrefix", "https://windmill");
                    options = new JSONObject();
                    info.put("options", options);
                    options.put("continer", "windmill");
                    options.put("clientId", mPageId);
                    options.put("pageName", mPageObject.pageName);
                    options.put("lazyload", mPageObject.lazyload);
                } catch (JSONException e) {
                }

                String renderInfo = info.toString();
                ((WMLUCWebView) mWebView).addJavascriptInterface(new SFC(renderInfo), "__sfc__");
                mWebView.render(mPageId, mPageObject, mRenderListener);
            } else {

                // Builds a javascript: URL carrying the same options, for example clientId
                // 'web_page_3', pageName 'index' and lazyload false.
                String msg = "javascript:window.__sfc__ = {" +
                        "options: {" +
                        "container: \"windmill\"," +
                        "clientId: '" + mPageId + "'," +
                        "pageName: '" + mPageObject.pageName + "'," +
                        "lazyload: " + mPageObject.lazyload +
                        "}," +
                        "isDowngrade: '" + isDowngrade + "'," +
                        "fileSchemaPrefix: \"https://windmill\"}";

                ((WVUCWebView) mWebView).injectJsEarly(msg);
                mWebView.render(mPageId, mPageObject, listener);

            }
            WMLRuntimeLogUtils.Render.monitorRunTimeSuccess(mAppId, "WebRender", "Finish invoke webview render");
        } else {
            // Without a view nothing is rendered, and the listener receives a UC error for the
            // page id with a fixed title and message.
            listener.onUCError(mPageId, "暂时无法访问", "当前页面暂时无法访问，请稍后再试");
        }
    }

    @Override
    public void setActive(boolean active) {
        mIsActive = active;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        if (mWebView != null) {
            mWebView.setOuterCtx(context);
        }
    }

    @Override
    public void setInstanceId(String instanceId) {
        super.setInstanceId(instanceId);

        if (mWebView != null) {
            // The instance id also serves as the web view's app id.
            mWebView.setAppId(instanceId);
        }
    }

    @Override
    public void setRenderListener(AppRenderer.RenderListener listener) {
        super.setRenderListener(listener);

        if (mWebView != null) {
            mWebView.setRenderListener(listener);
        }
    }

    /**
     * set render impl factory
     *
     * @param factory
     */
    public void setWebViewFactory(WebRendererHostFactory factory) {
        // Takes effect only if set before createRenderContainer runs.
        mWebViewFactory = factory;
    }
}
