/*
 * Connects UC WebView callbacks to the page that owns the WebView. getEmbedView registers
 * lifecycle, parameter and visibility listeners on the container, then creates a native embed view
 * through the page's embed-view manager and hands it back wrapped in UCEmbedViewWrapper. Each
 * listener looks its view up again by the "id" object parameter through findEmbedView when it
 * fires, so events reach whatever view the manager holds at that moment. The page is held weakly,
 * and every path that needs it checks for null. onWebViewEvent records the after-load timestamp as
 * "uc_t2_time" in app and page launch monitoring.
 */
package com.alibaba.triver.triver_render.render;

import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.triver_render.view.UCEmbedViewWrapper;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * WebView生命周期回调类
 * 
 */
public class WMLTRClient extends WVUCClient {

    private final static String TAG = "WMLTRClient";

    /**
     * page持有
     **/
    private WeakReference<Page> mPageWeakReference;

    /**
     * The page is wrapped in a WeakReference so this client does not keep it alive after it is
     * gone.
     */
    public WMLTRClient(IWVWebView webView, Page page) {
        super(webView);
        mPageWeakReference = new WeakReference<>(page);
    }

    @Override
    public IEmbedView getEmbedView(final EmbedViewConfig embedViewConfig, IEmbedViewContainer iEmbedViewContainer) {
        try {
            RVLogger.e(TAG, "getEmbedView in");
            // Listeners are attached before the page check below, so they are registered even when
            // null is returned; each one then finds no page and does nothing.
            iEmbedViewContainer.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {
                @Override
                public void onAttachedToWebView() {
                    String id = (String) embedViewConfig.mObjectParam.get("id");
                    com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView = findEmbedView(id);
                    if (iEmbedView != null) {
                        iEmbedView.onAttachedToWebView();
                    }
                }

                @Override
                public void onDestroy() {
                    String id = (String) embedViewConfig.mObjectParam.get("id");
                    com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView = findEmbedView(id);
                    if (iEmbedView != null) {
                        iEmbedView.onDestroy();
                    }

                }

                @Override
                public void onDetachedFromWebView() {
                    String id = (String) embedViewConfig.mObjectParam.get("id");
                    com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView = findEmbedView(id);
                    if (iEmbedView != null) {
                        // The UC detach callback is forwarded to the embed view's
                        // onDetachedToWebView method.
                        iEmbedView.onDetachedToWebView();
                    }
                }
            });
            iEmbedViewContainer.setOnParamChangedListener(new IEmbedViewContainer.OnParamChangedListener() {
                @Override
                public void onParamChanged(String[] paramNames, String[] paramValues) {
                    String id = (String) embedViewConfig.mObjectParam.get("id");
                    com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView = findEmbedView(id);
                    if (iEmbedView != null) {
                        iEmbedView.onParamChanged(paramNames, paramValues);
                    }

                }
            });
            iEmbedViewContainer.setOnVisibilityChangedListener(new IEmbedViewContainer.OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    String id = (String) embedViewConfig.mObjectParam.get("id");
                    com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView = findEmbedView(id);
                    if (iEmbedView != null) {
                        iEmbedView.onEmbedViewVisibilityChanged(visibility);
                    }

                }
            });
            if (mPageWeakReference.get() == null) {
                return null;
            }
            String id = (String) embedViewConfig.mObjectParam.get("id");
            String type = (String) embedViewConfig.mObjectParam.get("type");
            // Empty parameters are only logged; creation is still attempted with them.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                RVLogger.w(TAG, "getEmbedView error params");
            }
            com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView = mPageWeakReference.get().getPageContext().getEmbedViewManager().createView(id, type);
            if (iEmbedView == null) {
                RVLogger.e(TAG, "Create iEmbedView fail");
                return null;
            }
            //webView的EmbedViewId和page的EmbedViewId同步
            mPageWeakReference.get().getSceneParams().putString("embedViewId",id);
            // The UC-assigned numeric id is passed as a string alongside the configured size, type
            // and object parameters.
            View view = iEmbedView.getView(embedViewConfig.mWidth, embedViewConfig.mHeight, String.valueOf(embedViewConfig.mEmbedViewID),
                embedViewConfig.mType, embedViewConfig.mObjectParam);
            UCEmbedViewWrapper ucEmbedViewWrapper = new UCEmbedViewWrapper(view, iEmbedView, embedViewConfig);
            return ucEmbedViewWrapper;
        } catch (Exception e) {
            RVLogger.e(TAG, "getEmbedView exception:", e);
            return null;
        }
    }

    /**
     * Returns null once the page has been collected; otherwise it asks the page's embed-view
     * manager for the view with this id.
     */
    private com.alibaba.ariver.engine.api.embedview.IEmbedView findEmbedView(String id) {
        Page page = mPageWeakReference.get();
        if (page == null) {
            return null;
        }
        return page.getPageContext().getEmbedViewManager().findViewById(id);
    }

    /**
     * Only the after-load event is handled; the after-page-finished case is matched and ignored.
     */
    private final static int UC_WEBVIEW_EVENT_AFTERONPAGEFINISHED = 9;
    private final static int UC_WEBVIEW_EVENT_AFTERONLOAD = 14;

    @Override
    public void onWebViewEvent(WebView webView, int eventType, Object arg) {
        switch (eventType) {
            case UC_WEBVIEW_EVENT_AFTERONPAGEFINISHED:
                break;
            case UC_WEBVIEW_EVENT_AFTERONLOAD:
                try {
                    // When "ts" is absent the value "0" is logged and stored.
                    String ts = "0";
                    if (((Map)arg).containsKey("ts")) {
                        ts = (String) ((Map)arg).get("ts");
                    }
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "uc_t2_time = " + ts);

                    Page page = mPageWeakReference.get();
                    DataNode dataNode = null;
                    if (page != null) {
                        dataNode = page.getApp();
                    }
                    if (dataNode != null) {
                        // The app-level data and the page-level data each receive "uc_t2_time"
                        // only once, because the containsKey check skips later after-load events.
                        if (dataNode.getData(LaunchMonitorData.class) != null) {
                            LaunchMonitorData launchMonitorData = dataNode.getData(LaunchMonitorData.class);
                            if (launchMonitorData != null && !launchMonitorData.containsKey("uc_t2_time")) {
                                launchMonitorData.addPoint("uc_t2_time", Long.parseLong(ts));
                            }
                        }
                        if (page != null) {
                            LaunchMonitorData pageMonitorData = LaunchMonitorUtils.getPageMonitorData(page);
                            if (pageMonitorData != null && !pageMonitorData.containsKey("uc_t2_time")) {
                                pageMonitorData.addPoint("uc_t2_time", Long.parseLong(ts));
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    RVLogger.w(TAG, throwable.getMessage());
                }
                break;
            default:
                break;
        }

    }
}
