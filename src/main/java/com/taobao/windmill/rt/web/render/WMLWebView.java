/*
 * Web renderer host extending IWVWebView. It adds app and client identity, message passing to and
 * from the renderer, page rendering with listeners, lifecycle forwarding, back navigation and
 * activity results.
 */
package com.taobao.windmill.rt.web.render;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;

public interface WMLWebView extends IWVWebView {

    /**
     * Single-method callback installed through setLoadCallback.
     */
    interface LoadCallback {
        void onLoad();
    }

    void setOuterCtx(Context ctx);

    View _getRootView();

    void _loadUrl(String url);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroyWebView();

    void sendMessageToRenderer(Object obj);

    void setAppId(String appId);

    String getAppId();

    String getClientId();

    void registerMessageReceiver(AppRenderer.MessageReceiver messageReceiver);

    /**
     * Renders pagePath for the given page object and reports through the supplied
     * AppRenderer.RenderListener.
     */
    void render(String pagePath, WMLPageObject pageObject, AppRenderer.RenderListener renderListener);

    void setLoadCallback(LoadCallback listener);

    void _onPause();

    void _onResume();

    void _reload();

    boolean canGoBack();

    void goBack();

    void setRenderListener(AppRenderer.RenderListener listener);
}
