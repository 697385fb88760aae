/*
 * Hosts a web page for a page model. onCreate reads the model's enter URL, and onCreateView builds
 * a progress line above a lazily created web view and starts loading that URL. onViewCreated then
 * installs the view and chrome clients. The view client sends navigation to any other URL to the
 * container router, and both clients drive the progress line. Failures from page loads, SSL,
 * console errors and network requests are logged with the app id, using an adapter that wraps
 * request event handlers. Lifecycle calls are forwarded to the web view, which is torn down in
 * onDestroy.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.extra.uc.AliNetworkAdapter;
import android.taobao.windvane.extra.uc.AliNetworkDecider;
import android.taobao.windvane.extra.uc.AliRequestAdapter;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.rt.web.module.compat.WMLUCClient;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.List;
import java.util.Map;

public class WMH5Fragment extends WMLBaseFragment {
    private static final String TAG = "WMH5Fragment";
    private WMLUCClient mWMLUCClient;
    //webView
    private WVUCWebView mWebView;
    /**
     * Kept so that a web view created later can receive them. They stay null until onViewCreated
     * sets them.
     */
    private WVUCWebViewClient mWebClient;
    private WVUCWebChromeClient mChromeClient;
    private View mProgressLine;
    /**
     * Read once in onCreate and used as the full width of the progress line.
     */
    private int mScreenWidth;
    private boolean isHome;
    /**
     * The model's enter URL, taken in onCreate. It is used for loading and for page property
     * reports.
     */
    private String url;

    public WMH5Fragment() {
        super();
        mWebView = null;
        mWMLUCClient = null;
        mWebClient = null;
        mChromeClient = null;
        this.url = null;
    }

    /**
     * A null client is ignored. Otherwise the client is kept and, if the web view already exists,
     * applied at once.
     */
    private void setWebChromeClient(WVUCWebChromeClient client) {
        if (client != null) {
            this.mChromeClient = client;
            if (mWebView != null) {
                mWebView.setWebChromeClient(mChromeClient);
            }
        }
    }

    private void setWebViewClient(WVUCWebViewClient client) {
        if (client != null) {
            this.mWebClient = client;
            if (mWebView != null) {
                mWebView.setWebViewClient(mWebClient);
            }
        }
    }

    /**
     * Visibility only switches between GONE and VISIBLE. This needs mProgressLine, which exists
     * only after onCreateView.
     */
    private void showProgressLine(boolean show) {
        if (show) {
            if (mProgressLine.getVisibility() == View.GONE) {
                mProgressLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressLine.getVisibility() == View.VISIBLE) {
                mProgressLine.setVisibility(View.GONE);
            }
        }
    }

    //创建webView
    @SuppressWarnings("deprecation")
    protected WVUCWebView getWebView() {
        // The web view is created once and reused until onDestroy clears it. Returns null while no
        // activity is attached.
        if (mWebView == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return null;
            }
            mWebView = new WVUCWebView(activity);
            // When this runs from onCreateView both clients are still null, so these calls change
            // nothing; the real clients arrive in onViewCreated.
            this.setWebViewClient(mWebClient);
            this.setWebChromeClient(mChromeClient);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(layoutParams);
            // An empty-screen report from the client is committed as a white-screen alarm together
            // with the current page model.
            if (mWMLUCClient == null) {
                mWMLUCClient = new WMLUCClient(mWebView);
                mWMLUCClient.setEmptyScreenListener(new WMLUCClient.WMLUCClientEmptyScreenListener() {
                    @Override
                    public void onEmptyScreen(String url, Object ext, String apiName) {
                        WMLUTUtils.Alarm.commitWhiteScreen(getWMContainerContext(), "weexPageEmpty", null, mPageModel);
                    }
                });
                UCExtension ucExtension = mWebView.getUCExtension();
                if (ucExtension != null) {
                    ucExtension.setClient(mWMLUCClient);
                }
            }
            //非系统内核时接管网络请求
            if (CommonUtils.isAliApp() && mWebView.getCurrentViewCoreType() != 2) {
                UCCore.setThirdNetwork(new WMLNetworkAdapter(this.getContext().getApplicationContext(), "windmill"),
                    new AliNetworkDecider());
            }
        }

        return this.mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {
        // Goes back through the web view's own history first. Returning false tells the caller the
        // fragment did not use the back press.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return false;
    }

    //生命周期_开始
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = CommonUtils.getScreenWidth();
        // Without a model, url stays null and onCreateView skips loading.
        if (mPageModel != null) {
            this.url = mPageModel.getEnterPageUrl();
            isHome = mPageModel.isHomePage;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mProgressLine = new View(getContext());
        mProgressLine.setBackgroundColor(Color.parseColor("#FE5A00"));
        mProgressLine.setVisibility(View.GONE);
        ViewGroup.LayoutParams uilayout = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            CommonUtils.dp2px(1));
        linearLayout.addView(mProgressLine, uilayout);
        // Creates the web view here if needed. Loading starts before onViewCreated installs the
        // clients, and render success is reported right after loadUrl is called, not when the page
        // finishes.
        WVUCWebView view = this.getWebView();
        if (this.url != null && mWebView != null) {
            mWebView.loadUrl(this.url);
            if (getWMContainerContext() != null) {
                getWMContainerContext().onRenderSuccess();
            }
        } else {
            TaoLog.d(TAG, "image urls is null");
        }
        // Removes the reused web view from any earlier parent first, because a view can have only
        // one parent and addView would fail otherwise.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        linearLayout.addView(view);
        return linearLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWebChromeClient(new RapWebChromeClient());
        setWebViewClient(new RapWebViewClient(getContext()));
    }

    @Override
    public void onDestroy() {

        // Hides, empties and detaches the web view before destroying it, then drops the reference
        // so that getWebView would build a new one.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }

            mWebView.destroy();
            mWebView = null;
        }
        // An exception thrown by the superclass teardown is logged by its message and not
        // rethrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Usage reports are sent only when the fragment is shown again and is visible together
        // with its parent.
        if (!hidden && isVisibleWithParent()) {
            WMLUTUtils.onFragmentVisible(this, mContext);
            WMLUTUtils.updatePageProperties(getActivity(), mContext, url, isHome);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public WMLNavBar getNavBar() {
        return null;
    }

    @Override
    public void onPause() {
        // The web view is paused before the superclass call here, and in onResume it is resumed
        // before the superclass call too.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
        if (isVisibleWithParent()) {
            WMLUTUtils.onFragmentVisible(this, mContext);
            WMLUTUtils.updatePageProperties(getActivity(), mContext, url, isHome);
        }
    }

    @Override
    public void reload() {
        super.reload();
        // Reloads the current web page. This creates a web view first if none exists yet.
        getWebView().reload();
    }

    //生命周期_加载url
    protected boolean onLoadUrl(WMLWebView view, String url) {
        if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
            getWMContainerContext().getRouter().openPage(url);
            return true;
        }
        return false;
    }

    //监听器
    private class RapWebViewClient extends WVUCWebViewClient {

        public RapWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Example: if the view shows "a.html" and the page asks for "b.html", the router opens
            // b.html as a new page and returning true keeps the web view from loading it. A
            // request for "a.html" itself, or any request made when there is no router, gets the
            // default handling.
            if (TextUtils.isEmpty(webView.getUrl()) || !webView.getUrl().equals(url)) {
                if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
                    getWMContainerContext().getRouter().openPage(url);
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (getWMContainerContext() != null) {
                getWMContainerContext().hideProgress();
            }
            // Appends the error code to the event name, so code -2 gives "FAIL_-2", and logs it
            // with the description and the failing URL.
            WMLLogUtils.H5.log(5, mContext.getAppId(), "FAIL_" + errorCode, description, "url", failingUrl);

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            if (getWMContainerContext() != null) {
                getWMContainerContext().hideProgress();
            }
            // The primary SSL error value is appended to the event name, and the URL the error
            // belongs to is logged.
            WMLLogUtils.H5.log(5, mContext.getAppId(), "FAIL_SSL_" + sslError.getPrimaryError(), "", "url", sslError.getUrl());
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (mProgressLine != null) {
                showProgressLine(false);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (mProgressLine != null) {
                showProgressLine(true);
                // Starts the line at one percent of the screen width, for example 10 pixels on a
                // 1080-pixel screen.
                mProgressLine.getLayoutParams().width = (int) (mScreenWidth * 0.01);
            }
        }

    }

    /**
     * Network adapter whose request paths each make sure the event handler is wrapped in
     * MyEventHander, so that the success or failure of each request is logged with its URL.
     */
    private class WMLNetworkAdapter extends AliNetworkAdapter {

        public WMLNetworkAdapter(Context context) {
            super(context);
        }

        public WMLNetworkAdapter(Context context, String appKey) {
            super(context, appKey);
        }

        /**
         * Passes every callback unchanged to the wrapped handler and adds logging only after
         * endData and error. The error log appends the code directly, as in "FAIL_AJAX404".
         */
        private class MyEventHander implements EventHandler {

            private EventHandler eventHandler;
            private String url;

            MyEventHander(EventHandler handler, String url) {
                this.eventHandler = handler;
                this.url = url;
            }

            @Override
            public void certificate(SslCertificate sslCertificate) {
                eventHandler.certificate(sslCertificate);
            }

            @Override
            public void data(byte[] bytes, int length) {
                eventHandler.data(bytes, length);
            }

            @Override
            public void endData() {
                eventHandler.endData();
                if (mContext != null) {
                    WMLLogUtils.H5.log(3, mContext.getAppId(), "SUCCESS_AJAX", "", "url", url);
                }
            }

            @Override
            public void error(int code, String description) {
                eventHandler.error(code, description);
                if (mContext != null) {
                    WMLLogUtils.H5.log(5, mContext.getAppId(), "FAIL_AJAX" + code, description, "url", url);
                }
            }

            @Override
            public int getNetworkEngin() {
                return eventHandler.getNetworkEngin();
            }

            @Override
            public int getResourceType() {
                return eventHandler.getResourceType();
            }

            @Override
            public boolean handleSslErrorRequest(SslError sslError) {
                return eventHandler.handleSslErrorRequest(sslError);
            }

            @Override
            public void headers(Object o) {
                eventHandler.headers(o);
            }

            @Override
            public boolean isSynchronous() {
                return eventHandler.isSynchronous();
            }

            @Override
            public void setNetworkEngin(int engine) {
                eventHandler.setNetworkEngin(engine);
            }

            @Override
            public void setRequest(IRequest iRequest) {
                eventHandler.setRequest(iRequest);
            }

            @Override
            public void setResourceType(int type) {
                eventHandler.setResourceType(type);
            }

            @Override
            public void status(int major, int minor, int code, String reason) {
                eventHandler.status(major, minor, code, reason);
            }

            @Override
            public void headers(Map<String, List<String>> map) {
                eventHandler.headers(map);
            }
        }

        @Override
        public IRequest formatRequest(EventHandler handler, String url, String method, boolean async, Map<String, String> headers, Map<String, String> params, Map<String, String> headerPair, Map<String, byte[]> encodePair, long timeout, int serviceId, int retryTimes) {
            // The instanceof check keeps an already wrapped handler from being wrapped again, so a
            // request that reaches several of these methods is logged once.
            if (!(handler instanceof MyEventHander)) {
                handler = new MyEventHander(handler, url);
            }
            return super.formatRequest(handler, url, method, async, headers, params, headerPair, encodePair, timeout, serviceId, retryTimes);
        }

        @Override
        public boolean requestURL(EventHandler handler, String url, String method, boolean async, Map<String, String> headers, Map<String, String> params, Map<String, String> headerPair, Map<String, byte[]> encodePair, long timeout, int serviceId, int retryTimes) {
            if (!(handler instanceof MyEventHander)) {
                handler = new MyEventHander(handler, url);
            }
            return super.requestURL(handler, url, method, async, headers, params, headerPair, encodePair, timeout, serviceId, retryTimes);
        }

        @Override
        public boolean sendRequest(IRequest request) {
            // Expects the request to be an AliRequestAdapter. The handler is wrapped if needed and
            // written back before the request is sent.
            EventHandler eventHandler = ((AliRequestAdapter) request).getEventHandler();
            if (!(eventHandler instanceof MyEventHander)) {
                eventHandler = new MyEventHander(eventHandler, request.getUrl());
            }
            ((AliRequestAdapter) request).setEventHandler(eventHandler);

            return super.sendRequest(request);
        }
    }

    private class RapWebChromeClient extends WVUCWebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && mWebView != null && mContext != null) {
                WMLLogUtils.H5.log(5, mContext.getAppId(), "FAIL_CONSOLE",
                        String.valueOf(consoleMessage.lineNumber()) + consoleMessage.message(),
                        "url",
                        mWebView.getUrl());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (mProgressLine != null) {
                ViewGroup.LayoutParams layoutParams = mProgressLine.getLayoutParams();
                // The width follows the progress percentage: 45 on a 1080-pixel screen gives 486
                // pixels. It is computed in float and truncated once at the end.
                layoutParams.width = (int) ((float) mScreenWidth * i / 100f);

                mProgressLine.setLayoutParams(layoutParams);
                // The line hides at 100 and reappears at 0. Values in between keep its current
                // visibility.
                if (i == 100) {
                    showProgressLine(false);
                } else if (i == 0) {
                    showProgressLine(true);
                }
            }
        }
    }
}
