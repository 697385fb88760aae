/*
 * Java methods exposed to a pop layer's web page. Bridge calls arrive on a background thread, so
 * close and navToUrl post their work to the view's UI thread.
 */
package com.daldafen.lite.component.poplayer.view;

import android.webkit.JavascriptInterface;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.track.module.OnePopModule;

import java.lang.ref.WeakReference;

/**
 * 弹层网页里的 window.WVPopLayer：close 关闭弹层，navToUrl 关闭后打开链接，getNativeNotifyInfo 取弹层信息。
 */
public class PopLayerWVPlugin {
    /**
     * Weak reference so the bridge does not keep a closed view alive; once it is gone each method
     * does nothing, and getNativeNotifyInfo returns "{}".
     */
    private final WeakReference<PopLayerWebView> mViewRef;

    public PopLayerWVPlugin(PopLayerWebView view) {
        this.mViewRef = new WeakReference<>(view);
    }

    @JavascriptInterface
    public void close() {
        final PopLayerWebView view = mViewRef.get();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.close(OnePopModule.OnePopLoseReasonCode.OnViewJSClose, "", "WVPopLayer.close", null);
                }
            });
        }
    }

    @JavascriptInterface
    public void navToUrl(final String url) {
        final PopLayerWebView view = mViewRef.get();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The url is stored on the view before close runs, and the view's context is
                    // still used for navigation after the layer has closed.
                    view.syncJumpToUrlInfo(url);
                    view.close(OnePopModule.OnePopLoseReasonCode.OnViewJSClose, "", "WVPopLayer.navToUrl", null);
                    PopLayer.getInstance().getFaceAdapter().navToUrl(view.getContext(), url);
                }
            });
        }
    }

    @JavascriptInterface
    public String getNativeNotifyInfo() {
        PopLayerWebView view = mViewRef.get();
        // Read on the calling bridge thread rather than posted, because the value has to be
        // returned synchronously to JS.
        return view == null ? "{}" : view.getNativeNotifyInfo();
    }
}
