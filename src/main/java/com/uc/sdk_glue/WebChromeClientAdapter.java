/*
 * Adapts the core engine's chrome callbacks to the SDK-level WebChromeClient given in the
 * constructor. Each callback goes to that delegate with the SDK WebView in place of the core view
 * argument. Core result and callback objects are wrapped in adapters such as JsResultAdapter, so
 * the delegate sees only SDK types. onCreateWindow works both ways: it lets the delegate fill an
 * SDK transport, then copies the chosen WebView's core view back into the core transport before
 * sending the original message.
 */
package com.uc.sdk_glue;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.webkit.PromptDialogController;
import com.uc.webkit.DialogController;
import com.uc.webkit.WebCacheManager;
import com.uc.webkit.WebChromeClient;
import com.uc.webkit.WebMessage3;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.WebView;
import com.uc.webview.export.annotations.Reflection;

@SuppressLint("HandlerLeak")
public class WebChromeClientAdapter extends WebChromeClient {
    /**
     * Wraps the core geolocation callback as the SDK Callback; with a null core callback every
     * answer is ignored.
     */
    final static class GeolocationCallbackAdapter implements GeolocationPermissions.Callback {
        private WebCacheManager.ProgressListener callback;

        public GeolocationCallbackAdapter(WebCacheManager.ProgressListener callback) {
            this.callback = callback;
        }

        @Override
        public final void invoke(String origin, boolean allow, boolean retain) {
            if (callback == null) {
                return;
            }
            callback.invoke(origin, allow, retain);
        }
    }

    private WebView webView;
    /**
     * Only onConsoleMessage checks for a null delegate; every other callback calls it directly.
     */
    private volatile com.uc.webview.export.WebChromeClient delegate;

    /**
     * Target of the message copy handed to the delegate in onCreateWindow.
     */
    private final Handler messageHandler = new CreateWindowHandler( this);

    public WebChromeClientAdapter(WebView view, com.uc.webview.export.WebChromeClient client) {
        webView = view;
        delegate = client;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return delegate.getDefaultVideoPoster();
    }


    @Override
    public View getVideoLoadingProgressView() {
        return delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        delegate.getVisitedHistory(callback);
    }

    @Override
    public void onCloseWindow(WebMessage3 view) {
        // The core view argument is not passed on; the delegate gets the SDK WebView, as in the
        // callbacks below.
        delegate.onCloseWindow(webView);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if(delegate!=null) {
            return delegate.onConsoleMessage(consoleMessage);
        }else{
            return false;
        }

    }

    @Override
    public boolean onCreateWindow(WebMessage3 view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The SDK transport is read right after the delegate returns, so the delegate must set the
        // new WebView before returning for it to reach the core transport; otherwise the core
        // transport gets null.
        WebMessage3.WebViewTransport transport = (WebMessage3.WebViewTransport) resultMsg.obj;
        WebView.WebViewTransport sdkTransport = webView.new WebViewTransport();

        // The delegate gets a copy carrying the SDK transport, so the original resultMsg keeps the
        // core transport and its own target.
        Message msg = Message.obtain(resultMsg);
        msg.obj = sdkTransport;
        msg.setTarget(messageHandler);
        boolean result = delegate.onCreateWindow(webView, isDialog, isUserGesture, msg);
        if (sdkTransport.getWebView() == null) {
            transport.setWebView(null);
        } else {
            transport.setWebView((WebMessage3) sdkTransport.getWebView().getCoreView());
        }
        // The original message is sent only after the core transport has been filled.
        resultMsg.sendToTarget();


        return result;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, WebCacheManager.ProgressListener callback) {
        delegate.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackAdapter(callback));
    }

    @Override
    @Reflection
    public void onHideCustomView() {
            delegate.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebMessage3 view, String url, String message, DialogController result) {
        return delegate.onJsAlert(webView, url, message, new JsResultAdapter(result));
    }

    @Override
    public boolean onJsBeforeUnload(WebMessage3 view, String url, String message, DialogController result) {
        return delegate.onJsBeforeUnload(webView, url, message, new JsResultAdapter(result));
    }

    @Override
    public boolean onJsConfirm(WebMessage3 view, String url, String message, DialogController result) {
        return delegate.onJsConfirm(webView, url, message, new JsResultAdapter(result));
    }

    @Override
    public boolean onJsPrompt(WebMessage3 view, String url, String message, String defaultValue, PromptDialogController result) {
        return delegate.onJsPrompt(webView, url, message, defaultValue,
                new JsPromptResultAdapter(result));
    }

    @Override
    public void onProgressChanged(WebMessage3 view, int newProgress) {
        delegate.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedIcon(WebMessage3 view, Bitmap icon) {
        delegate.onReceivedIcon(webView, icon);
    }

    @Override
    public void onReceivedTitle(WebMessage3 view, String title) {
        delegate.onReceivedTitle(webView, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebMessage3 view, String url, boolean precomposed) {
        delegate.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebMessage3 view) {
        delegate.onRequestFocus(webView);
    }


    @Reflection
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A null core callback stays null; otherwise the SDK callback forwards
            // onCustomViewHidden to it.
            delegate.onShowCustomView(view, (callback == null ? null :  new com.uc.webview.export.WebChromeClient.CustomViewCallback() {
                @Override
                public final void onCustomViewHidden() {
                    callback.onCustomViewHidden();
                }
            }));

    }

    @Override
    public boolean onShowFileChooser(WebMessage3 view, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Only the chooser parameters are wrapped; the file path callback is passed on as is.
        return  delegate.onShowFileChooser(webView, filePathCallback, new FileChooserParamsAdapter(fileChooserParams));
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // requestedOrientation is dropped, and the two-argument form handles the call.
        onShowCustomView(view, callback);
    }
}
