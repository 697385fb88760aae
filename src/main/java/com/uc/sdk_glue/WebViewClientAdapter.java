/*
 * Receives engine web view callbacks and relays them to an export WebViewClient, passing the
 * owning export WebView as the view argument. Engine requests, responses, errors and handlers are
 * rebuilt or wrapped as export types on the way in, and export responses are turned back into
 * engine responses on the way out. Request interception also records a shared start time and a
 * count of pending calls, which checkInterceptWaitTime reads to log slow interceptions.
 */
package com.uc.sdk_glue;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uc.webkit.CoreWebViewClient;
import com.uc.webkit.ResourceRequest2;
import com.uc.webkit.TextLabel;
import com.uc.webkit.WebMessage3;
import com.uc.webkit.WebMessageHandler;
import com.uc.webkit.WebResourceResponse;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.internal.interfaces.IWaStat;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.Log;
import org.chromium.base.SDKLogger;

public class WebViewClientAdapter extends CoreWebViewClient {
    private WebView webView;
    private volatile WebViewClient webViewClient;

    public WebViewClientAdapter(WebView webView, WebViewClient webViewClient) {
        this.webView = webView;
        this.webViewClient = webViewClient;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(String url) {
        return webViewClient.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public final void onPageFinished(String url) {
        // Records the "sdk_uwvp" event only while the global "IsRunningInWebViewSdk" flag is on;
        // the page view for url is recorded in every case, and both happen before the client's
        // onPageFinished.
        boolean isRunningInWebViewSdk = GlobalSettingsAdapter.getInstance().getBoolValue("IsRunningInWebViewSdk");
        if (isRunningInWebViewSdk) {
            IWaStat.WaStat.stat("sdk_uwvp");
        }
        IWaStat.WaStat.statPV(url);
        webViewClient.onPageFinished(webView, url);
    }

    @Override
    public final void onLoadResource(String url) {
        webViewClient.onLoadResource(webView, url);
    }

    @Deprecated
    @Override
    public final WebResourceResponse shouldInterceptRequest(String url) {
        // The export response is copied field by field; status code and reason phrase are copied
        // only when the reason phrase is non-null, so a response with code 404 and no phrase has
        // no status set here.
        com.uc.webview.export.WebResourceResponse result = webViewClient.shouldInterceptRequest(webView, url);
        if (result == null) return null;
        WebResourceResponse resp = new WebResourceResponse(result.getMimeType(), result.getEncoding(),
                result.getData());
        resp.setResponseHeaders(result.getResponseHeaders());
        if (result.getReasonPhrase() != null) {
            resp.setStatusCodeAndReasonPhrase(result.getStatusCode(), result.getReasonPhrase());
        }
        return resp;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(ResourceRequest2 request) {
        WebResourceRequest req = new WebResourceRequest(request.getMethod(), request.getRequestHeaders(),
                request.getUrl().toString(), request.hasGesture(), request.isForMainFrame(), request.isRedirect());
        return webViewClient.shouldOverrideUrlLoading(webView, req);
    }

    @Override
    public final void onPageStarted(String url, Bitmap favicon) {
        webViewClient.onPageStarted(webView, url, favicon);
    }

    /**
     * Static, so shared by all adapters: waitingJobs counts interception calls now running, and
     * waitStartTime holds the uptime at which the latest one began, with 0 meaning none is being
     * timed.
     */
    private static AtomicInteger waitingJobs = new AtomicInteger(0);
    private static volatile long waitStartTime;

    @Override
    public final WebResourceResponse shouldInterceptRequest(ResourceRequest2 request) {
        WebResourceResponse resp = null;
        // Overlapping calls share one start time: the latest start overwrites it, and whichever
        // call finishes first sets it back to 0.
        waitStartTime = SystemClock.uptimeMillis();
        waitingJobs.getAndIncrement();
        // The URL-only hook is tried first; a non-null response from it is returned at once and
        // the request-object hook is never called.
        resp = shouldInterceptRequest(request.getUrl().toString());
        if (resp != null) {
            waitStartTime = 0L;
            waitingJobs.getAndDecrement();
            return resp;
        }
        WebResourceRequest req = new WebResourceRequest(request.getMethod(), request.getRequestHeaders(),
                request.getUrl().toString(), request.hasGesture(), request.isForMainFrame(), request.isRedirect());
        com.uc.webview.export.WebResourceResponse result = webViewClient.shouldInterceptRequest(webView, req);
        waitStartTime = 0L;
        waitingJobs.getAndDecrement();
        if (result == null) return null;
        resp = new WebResourceResponse(result.getMimeType(), result.getEncoding(), result.getData());
        resp.setResponseHeaders(result.getResponseHeaders());
        if (result.getReasonPhrase() != null) {
            resp.setStatusCodeAndReasonPhrase(result.getStatusCode(), result.getReasonPhrase());
        }
        return resp;
    }

    // Logs when a pending shouldInterceptRequest call has been waiting for more than 30 seconds.
    public static void checkInterceptWaitTime() {
        // Reads the volatile field once so the zero check and the difference use the same value.
        // Example: a start at uptime 100000 ms checked at 131000 gives diff 31000, above 30000, so
        // it logs; checked at 130000 the diff is exactly 30000 and nothing is logged.
        long st = waitStartTime;
        if (st == 0L) {
            return;
        }
        long diff = SystemClock.uptimeMillis() - st;
        if (diff <= 30000L) {
            return;
        }
        String info = "SIR is too long. the current wait time: " + diff + " ms, and " + "the current wait job: " + waitingJobs.get();
        Log.rInfo("WebViewClientAdapter", info);
        SDKLogger.logW("WebViewClientAdapter", info);
    }

    @Override
    public final void onReceivedError(int errorCode, String description, String failingUrl) {
        webViewClient.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedError(ResourceRequest2 request, TextLabel error) {
        WebResourceRequest req = new WebResourceRequest(request.getMethod(), request.getRequestHeaders(),
                request.getUrl(), request.hasGesture(), request.isForMainFrame());
        WebResourceError errorObj = new WebResourceErrorAdapter(error);
        webViewClient.onReceivedError(webView, req, errorObj);
    }

    @Override
    public final void onReceivedHttpError(ResourceRequest2 request, WebResourceResponse response) {
        WebResourceRequest req = new WebResourceRequest(request.getMethod(), request.getRequestHeaders(),
                request.getUrl(), request.hasGesture(), request.isForMainFrame());
        // Engine response fields are read directly, and status and reason phrase are copied
        // without the null check used for intercepted responses.
        com.uc.webview.export.WebResourceResponse resp = new com.uc.webview.export.WebResourceResponse(
                response.mimeType, response.encoding, response.data);
        resp.setStatusCodeAndReasonPhrase(response.statusCode, response.reasonPhrase);
        resp.setResponseHeaders(response.responseHeaders);
        webViewClient.onReceivedHttpError(webView, req, resp);
    }

    @Override
    public final void onFormResubmission(Message dontResend, Message resend) {
        webViewClient.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public final void doUpdateVisitedHistory(String url, boolean isReload) {
        webViewClient.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public final void onReceivedSslError(com.uc.webkit.SslErrorHandler handler, SslError error) {
        final SslErrorHandlerAdapter adapter = new SslErrorHandlerAdapter(handler);
        webViewClient.onReceivedSslError(webView, adapter, error);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebMessageHandler handler, String host, String realm) {
        webViewClient.onReceivedHttpAuthRequest(webView, new HttpAuthHandlerAdapter(handler), host, realm);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(KeyEvent event) {
        return webViewClient.shouldOverrideKeyEvent(webView, event);
    }

    @Override
    public final void onUnhandledKeyEvent(WebMessage3 view, KeyEvent event) {
        webViewClient.onUnhandledKeyEvent(webView, event);
    }

    @Override
    public final void onScaleChanged(float oldScale, float newScale) {
        webViewClient.onScaleChanged(webView, oldScale, newScale);
    }

    /**
     * Static, so after one failure the login callback is skipped for every adapter in the process,
     * not just this one.
     */
    private static boolean loginRequestBroken = false;

    @Override
    public final void onReceivedLoginRequest(String realm, String account, String args) {
        if (loginRequestBroken) {
            return;
        }
        // A client without onReceivedLoginRequest throws NoSuchMethodError; that and any other
        // Throwable are caught here and switch off further calls instead of reaching the engine.
        try {
            webViewClient.onReceivedLoginRequest(webView, realm, account, args);
        } catch (NoSuchMethodError e) {
            ThrowableExtension.b(e);
            loginRequestBroken = true;
        } catch (Throwable t) {
            loginRequestBroken = true;
            ThrowableExtension.b(t);
        }
    }

    @Override
    public final boolean onRenderProcessGone(com.uc.webkit.RenderProcessGoneDetail detail) {
        // The engine detail's crash flag and renderer priority are copied into a
        // RenderProcessGoneDetailImpl, and the client's answer goes back to the engine unchanged.
        boolean handled = webViewClient.onRenderProcessGone(webView, new RenderProcessGoneDetailImpl(detail.didCrash(), detail.rendererPriorityAtExit()));
        goneCount ++;
        if (!handled) {
            final String msg = "WebViewClientAdapter.onRenderProcessGone return false, client is:" + webViewClient.toString() +
                    ", gone count:" + goneCount;
        }
        return handled;
    }

    private static int goneCount = 0;
    private Object pendingObject = null;
    private Method pendingMethod = null;
    private boolean reflectionFallback = false;

    /**
     * Exposes an engine TextLabel as an export WebResourceError: the code comes from getIconResId
     * and the description from getLabel.
     */
    static final class WebResourceErrorAdapter extends WebResourceError {
        private final TextLabel error;

        public WebResourceErrorAdapter(TextLabel error) {
            this.error = error;
        }

        @Override
        public final int getErrorCode() {
            return error.getIconResId();
        }

        @Override
        public final CharSequence getDescription() {
            return error.getLabel();
        }

    }
}
