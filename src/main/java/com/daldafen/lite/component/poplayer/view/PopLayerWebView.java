/*
 * Shows a PopLayer popup's H5 page inside this container view and ties the page's lifecycle to the
 * popup. init parses the config item's JSON params, takes the url from them, and builds one of two
 * web engines. A native WebKit WVWebView is used when the url contains the force marker, and a UC
 * WVUCWebView is used otherwise. setWebView then installs the engine: it registers the JS plugins,
 * injects a user-agent property and adds the engine as a full-size child. The page itself loads in
 * onViewAdded, and onPageFinished makes the view visible and records the load time, while a load
 * error closes the popup. A screen size change destroys and rebuilds everything, and destroyView
 * tears down on the main thread, clearing mWebViewAddEnable so a later setWebView will not attach
 * a view until the flag is reset.
 */
package com.daldafen.lite.component.poplayer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.factory.view.base.debug.DebugUtil;
import com.alibaba.poplayer.info.frequency.FrequencyManager;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.popcount.PopCountManager;
import com.alibaba.poplayer.track.UserTrackCommon;
import com.alibaba.poplayer.track.module.OnePopModule;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.ConsoleLogger;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.daldafen.lite.component.poplayer.R;
import com.daldafen.lite.component.poplayer.view.compat.WebViewCompat;
import com.daldafen.lite.component.poplayer.view.windvane.PopLayerWVNativePlugin;
import com.daldafen.lite.component.poplayer.view.windvane.PopLayerWVWindowPlugin;

import org.json.JSONTokener;

/**
 * The engine currently shown is held in the base class's mInnerView, typed as IWVWebView, and the
 * request type is HuDongPopRequest.
 */
public class PopLayerWebView extends PopLayerBaseView<IWVWebView, HuDongPopRequest> {
    public static final String VIEW_TYPE = "webview";
    public static final String TAG = PopLayerWebView.class.getSimpleName();

    /**
     * Load url
     */
    private String mUrl;

    /**
     * Web容器是否可以被加入，默认是true
     */
    private boolean mWebViewAddEnable = true;

    /**
     * Set right after loadUrl hands the url to the engine, and read by both onPageFinished
     * callbacks to compute the load cost in milliseconds.
     */
    private long mLoadStartTime = 0;
    private long mLoadCostTime = 0;
    /**
     * Captured in init and compared in onConfigurationChanged, so only a real change in screen
     * size, not every configuration change, rebuilds the page.
     */
    private int mCurrentScreenWidthDp = 0;
    private int mCurrentScreenHeightDp = 0;

    /**
     * Collects every ERROR-level console message, each followed by a blank line, for the debug
     * panel in getInfo. It is not reset by init, so messages survive a rebuild.
     */
    private StringBuilder mJsErrorMessageSb = new StringBuilder();

    /**
     * The engine choice depends on mUrl, so init must set mUrl before calling this. Both branches
     * wire the same behaviour: show on finish, record the cost, close on error and forward console
     * output.
     */
    private IWVWebView buildWebView(Context context) {
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("poplayer_force_use_native_webkit")) {
            WVWebView wvWebView = new WVWebView(context);
            wvWebView.setWebViewClient(new WVWebViewClient(context) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // init hides the view, so it stays invisible until the first page finishes and
                    // a half-rendered popup is never shown.
                    PopLayerWebView.this.setVisibility(View.VISIBLE);

                    try {
                        // Stored as a string, e.g. a start of 1000 and a finish of 1450 give
                        // "450". The try catches a missing request, for instance after destroyView
                        // has cleared mPopRequest.
                        mPopRequest.getOnePopModule().loadTimeCost = "" + (SystemClock.elapsedRealtime() - PopLayerWebView.this.mLoadStartTime);
                    } catch (Throwable e) {
                        PopLayerLog.log("PopLayerWebView.WVWebView.onPageFinished.error.", e);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        PopLayerLog.log("containerLifeCycle", HuDongPopRequest.getUUID(mPopRequest), "WVWebView onReceivedError.", new Object[0]);
                        UserTrackCommon.trackWebViewError(mPopRequest, false, "" + errorCode, description);
                        // A failed page load ends the popup with OnViewErrorClose, passing the
                        // error code as a string and the engine's description as the reason
                        // detail.
                        close(OnePopModule.OnePopLoseReasonCode.OnViewErrorClose, "" + errorCode, description, null);
                    } catch (Throwable e) {
                        PopLayerLog.log("PopLayerWebView.WVWebView.onReceivedError.error.", e);
                    }
                }
            });
            wvWebView.setWebChromeClient(new WVWebChromeClient(context) {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    try {
                        // false tells the tracking call that the message came from the native
                        // WebKit engine rather than UC.
                        sendLog(cm, false);
                    } catch (Throwable e) {
                        PopLayerLog.log("H5 WVWebChromeClient onConsoleMessage error", e);
                    }
                    // The super result is still returned, so the engine's default console handling
                    // keeps running after logging.
                    return super.onConsoleMessage(cm);

                }
            });

            PopLayerLog.log("buildWebView,use native webkit. contains:poplayer_force_use_native_webkit", new Object[0]);
            return wvWebView;
        }

        // Default path: any url without the marker, including an empty one, gets the UC engine.
        WVUCWebView uc = new WVUCWebView(context);
        uc.setWebViewClient(new WVUCWebViewClient(context) {
            @Override
            public void onPageFinished(com.uc.webview.export.WebView view, String url) {
                super.onPageFinished(view, url);
                PopLayerWebView.this.setVisibility(View.VISIBLE);

                try {
                    mPopRequest.getOnePopModule().loadTimeCost = "" + (SystemClock.elapsedRealtime() - PopLayerWebView.this.mLoadStartTime);
                } catch (Throwable e) {
                    PopLayerLog.log("PopLayerWebView.WVUCWebView.onPageFinished.error.", e);
                }
            }

            @Override
            public void onReceivedError(com.uc.webview.export.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    PopLayerLog.log("containerLifeCycle", HuDongPopRequest.getUUID(mPopRequest), "WVUCWebView onReceivedError.", new Object[0]);
                    UserTrackCommon.trackWebViewError(mPopRequest, true, "" + errorCode, description);
                    close(OnePopModule.OnePopLoseReasonCode.OnViewErrorClose, "" + errorCode, description, null);
                } catch (Throwable e) {
                    PopLayerLog.log("PopLayerWebView.WVUCWebView.onReceivedError.error.", e);
                }
            }
        });
        uc.setWebChromeClient(new WVUCWebChromeClient(context) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                try {
                    sendLog(cm, true);
                } catch (Throwable e) {
                    PopLayerLog.log("H5 WVUCWebChromeClient onConsoleMessage error", e);
                }

                return super.onConsoleMessage(cm);
            }
        });

        PopLayerLog.log("buildWebView,use default UC webview.", new Object[0]);
        return uc;
    }

    private void sendLog(ConsoleMessage consoleMessage, boolean isUcWebView) {
        String logInfo = String.format("%s\n@source-%s:lineNumber-%s", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());

        if (ConsoleMessage.MessageLevel.ERROR == consoleMessage.messageLevel()) {
            mJsErrorMessageSb.append(logInfo).append("\n\n");
        }

        // The level is mapped through WebViewCompat.levelCharMap to a char and then to a
        // ConsoleLogger level. A level missing from the map makes the unboxing throw, and the
        // chrome clients' try blocks absorb that.
        consoleLog(logInfo, ConsoleLogger.Level.find(WebViewCompat.levelCharMap.get(consoleMessage.messageLevel()).charValue()));
        UserTrackCommon.trackConsoleMessage(mPopRequest, isUcWebView, consoleMessage);
    }

    private void setWebView(IWVWebView webView) {
        // Passing the engine already installed is a no-op, which avoids registering its plugins
        // and adding it a second time.
        if (webView == this.mInnerView) {
            return;
        }

        //注册插件主要是为注册一些H5可以调用的Native能力
        WVPluginManager.registerLocalPlugin(webView, "Base", PopLayerWVWindowPlugin.class);
        WVPluginManager.registerLocalPlugin(webView, "WVNative", PopLayerWVNativePlugin.class);

        // Defines window._ua_popLayer as "PopLayer/<version>" through a javascript: url.
        // Object.defineProperty with only a value makes the property read-only and non-enumerable
        // for page scripts.
        String script = String.format("javascript:(function () {Object.defineProperty(window,'_ua_popLayer',{value:%s});}());", String.format("\"PopLayer/%s\"", PopLayer.getInstance().getVersion()));
        webView.loadUrl(script);

        // 老的View
        Object oldView = this.mInnerView;
        // Any previous engine is detached before the new one replaces it in mInnerView.
        if (oldView != null) {
            removeView((View) oldView);
        }

        // The close button is dropped here and shown again by init through showCloseButton,
        // according to the config.
        removeCloseButton();

        this.mInnerView = webView;

        if (webView.getView() != null) {
            webView.getView().setTag(R.id.poplayer_view_id, "poplayer_view_tag");
        }
        try {
            // Failures in WebViewCompat.configureWebView are ignored on purpose, so the engine is
            // still added even if configuration fails.
            WebViewCompat.configureWebView(getContext(), this);
        } catch (Throwable t) {
        }

        try {
            // This flag is false only after removeMeOnMainThread has run. onConfigurationChanged
            // sets it back to true before rebuilding, otherwise the new engine would never be
            // attached.
            if (mWebViewAddEnable) {
                this.addView((View) webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                PopLayerLog.log("PopLayerWebView try add webview, WebView had destroyed,url:" + mUrl);
            }
        } catch (Throwable t) {
            PopLayerLog.log("PopLayerWebView.addView error", t);
        }
        PopLayerLog.log("%s.setWebView.success", TAG);
    }

    public PopLayerWebView(Context context) {
        super(context);
    }

    /**
     * Only turns acceleration off by switching the engine to a software layer. Passing true leaves
     * the current layer type unchanged.
     */
    public void setHardwareAccleration(boolean hardwareAccleration) {

        View webView = (View) getWebView();

        if (webView != null) {
            if (hardwareAccleration == false) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    public IWVWebView getWebView() {
        return this.mInnerView;
    }

    /**
     * Does nothing when there is no engine yet or the url is null or empty, which is the case when
     * the params had no "url" key.
     */
    public void loadUrl(Context context, String url) {
        IWVWebView webView = getWebView();

        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        PopLayerLog.log("Load url : %s.", url);
        try {
            getWebView().loadUrl(url);
            mLoadStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            PopLayerLog.log("loadUrl.error." + e.toString(), e);
        }
    }

    @Override
    public void init(Context context, HuDongPopRequest popRequest) {
        org.json.JSONObject params = null;
        try {
            // Any failure here, including params that parse to something other than a JSON object
            // (the cast then throws), ends init with no engine built. Empty params also return
            // early.
            super.init(context, popRequest);
            String jsonVO = popRequest.getConfigItem().params;
            if (!TextUtils.isEmpty(jsonVO)) {
                params = (org.json.JSONObject) new JSONTokener(jsonVO).nextValue();
            }

            if (params == null) {
                return;
            }
        } catch (Throwable e) {
            PopLayerLog.log("PopLayerView init fail.", e);
            return;
        }

        // Hidden until onPageFinished reveals it.
        setVisibility(View.INVISIBLE);
        BaseConfigItem configItem = popRequest.getConfigItem();
        if (configItem == null) {
            PopLayerLog.log("PopLayerWebView init error,Poprequest`s config is empty.", new Object[0]);

            return;
        }

        // optString yields "" when the key is absent, and loadUrl later ignores an empty url.
        mUrl = params.optString("url");

        IWVWebView webView = buildWebView(context);
        if (webView == null) {
            PopLayerLog.log("PopLayerWebView init error,build webview error.", new Object[0]);

            return;
        }

        setWebView(webView);

        // 开关一下硬件加速
        boolean poplayerEnableHardwareAcceleration = params.optBoolean("enableHardwareAcceleration", false);
        setHardwareAccleration(poplayerEnableHardwareAcceleration);
        // The modal threshold is scaled to an alpha value, e.g. 0.5 gives (int) 127.5 = 127.
        setPenetrateAlpha((int) (configItem.modalThreshold * 255.0));
        showCloseButton(configItem.showCloseBtn);
        setPopRequest(popRequest);
        // Remembers the current screen size in dp as the baseline for onConfigurationChanged.
        if (context != null) {
            try {
                if (context.getResources() != null && context.getResources().getConfiguration() != null) {
                    mCurrentScreenWidthDp = context.getResources().getConfiguration().screenWidthDp;
                    mCurrentScreenHeightDp = context.getResources().getConfiguration().screenHeightDp;
                }
            } catch (Throwable e) {
                PopLayerLog.log("PopLayerWebView.getConfiguration.error.", e);
            }
        }
    }

    @Override
    public void onViewAdded(Context context) {
        super.onViewAdded(context);
        // Loading is deferred until the view is actually added, so the timing in mLoadStartTime
        // starts from a visible container.
        loadUrl(context, mUrl);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // A view that is already closed ignores configuration changes instead of rebuilding
            // itself.
            if (isClosed()) {
                PopLayerLog.log("PopLayerWebView.onConfigurationChanged.but this view is closed.uuid=", HuDongPopRequest.getUUID(mPopRequest));

                return;
            }
            // 如果屏幕发生变化， 重新load 这个Url
            if (newConfig != null && (newConfig.screenWidthDp != mCurrentScreenWidthDp || newConfig.screenHeightDp != mCurrentScreenHeightDp)) {
                mCurrentScreenWidthDp = newConfig.screenWidthDp;
                mCurrentScreenHeightDp = newConfig.screenHeightDp;
                // destroy and reload
                HuDongPopRequest tempRequest = getPopRequest();
                destroyView();
                mWebViewAddEnable = true;
                init(getContext(), tempRequest);
                // An explicit load is needed because this path does not go through onViewAdded
                // again.
                loadUrl(getContext(), mUrl);
            }
        } catch (Throwable t) {
            PopLayerLog.log("PopLayerWebView.onConfigurationChanged.error.", t);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Assumes the parent gave FrameLayout.LayoutParams, since any other type makes this cast
        // throw. The top margin is forced to 0 before the view is attached.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        layoutParams.topMargin = 0;
        super.onAttachedToWindow();
    }

    @Override
    public void onReceiveEvent(String event, String data) {
        if (getWebView() != null) {
            // Native events are passed to the H5 page through the engine's fireEvent. They are
            // dropped when no engine exists.
            getWebView().fireEvent(event, data);
        }
    }

    @Override
    public void onActivityResumed() {
        try {
            super.onActivityResumed();

            IWVWebView webView = getWebView();

            if (webView != null) {
                // Only the two known engine classes receive resume and pause calls. Any other
                // IWVWebView implementation is left alone.
                if (webView instanceof WVWebView) {
                    ((WVWebView) webView).onResume();
                } else if (webView instanceof WVUCWebView) {
                    ((WVUCWebView) webView).onResume();
                }
            }
        } catch (Throwable t) {
            PopLayerLog.log("H5 onActivityResumed error", t);
        }
    }

    @Override
    public void onActivityPaused() {
        try {
            super.onActivityPaused();

            IWVWebView webView = getWebView();
            if (webView != null) {
                if (webView instanceof WVWebView) {
                    ((WVWebView) webView).onPause();
                } else if (webView instanceof WVUCWebView) {
                    ((WVUCWebView) webView).onPause();
                }
            }
        } catch (Throwable t) {
            PopLayerLog.log("H5 onActivityPaused error", t);
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Compares the current thread with the main looper's thread. Calls made off the main
        // thread post the teardown to this view's message queue.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            removeMeOnMainThread();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    removeMeOnMainThread();
                }
            });
        }
    }

    /**
     * Teardown order: blank the page, disable JavaScript, detach the engine, unregister its
     * plugins, destroy it, then destroy this container. The finally block clears mWebViewAddEnable
     * even if any step throws.
     */
    private void removeMeOnMainThread() {
        try {
            if (this.mInnerView != null) {
                // Loading about:blank first stops the current page's content before the engine is
                // destroyed.
                this.mInnerView.loadUrl("about:blank");
                if (this.mInnerView instanceof WVWebView) {
                    ((WVWebView) this.mInnerView).getSettings().setJavaScriptEnabled(false);
                }

                if (this.mInnerView instanceof WVUCWebView) {
                    ((WVUCWebView) this.mInnerView).getSettings().setJavaScriptEnabled(false);
                }

                if (((View) this.mInnerView).getParent() != null) {
                    removeView((View) this.mInnerView);
                }
                if (this.mInnerView instanceof WVWebView) {
                    WVWebView wv = (WVWebView) mInnerView;
                    // Unregistering mirrors the registration made in setWebView and happens before
                    // the engine is destroyed.
                    WVPluginManager.unregisterLocalPlugins(wv);
                    wv.destroy();
                } else if (this.mInnerView instanceof WVUCWebView) {
                    WVUCWebView wvuc = (WVUCWebView) this.mInnerView;
                    WVPluginManager.unregisterLocalPlugins(wvuc);
                    wvuc.destroy();
                }

                this.destroy();
                this.mInnerView = null;
            }
            removeCloseButton();
            // After this, getPopRequest returns null. getNativeNotifyInfo checks for that, and
            // getInfo falls into its catch block.
            mPopRequest = null;
            PopLayerLog.log("%s.destroyView.success", TAG);
        } catch (Throwable e) {
            PopLayerLog.log(TAG + ".removeMeOnMainThread", e);
        } finally {
            mWebViewAddEnable = false;
        }
    }

    @Override
    public SpannableStringBuilder getInfo() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            // Any failure while building the panel, such as a missing request after destroy,
            // becomes a single "Error" line instead of throwing.
            final BaseConfigItem configItem = getPopRequest().getConfigItem();
            // set js error log
            if (mJsErrorMessageSb.length() > 0) {
                DebugUtil.appendInfo(ssb, "JsError", mJsErrorMessageSb.toString(), null, new ForegroundColorSpan(Color.RED));
            }

            // Tapping the UUID opens a dialog with the full config text. Because it uses the
            // application context, the dialog needs an overlay window type:
            // TYPE_APPLICATION_OVERLAY from API 26 on, TYPE_SYSTEM_ALERT before that.
            DebugUtil.appendInfo(ssb, "UUID", configItem.uuid, null, new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AlertDialog alertDialog   =   new   AlertDialog.Builder(getContext().getApplicationContext(),3)
                            .setMessage(configItem.toString())
                            .setTitle(String.format("Configuration Item for %s", configItem.uuid))
                            .create();
                    if (Build.VERSION.SDK_INT >= 26) {
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }

            alertDialog.show();
                }
            });

            DebugUtil.appendInfo(ssb, "ViewObject", "PopLayerWebView@" + Integer.toHexString(hashCode()), null, null);
            DebugUtil.appendInfo(ssb, "LoadCostTimeMs", "" + mLoadCostTime, null, null);
            DebugUtil.appendInfo(ssb, "PopTimes", "" + PopCountManager.instance().getPopCountsFor(configItem.uuid, -1), null, null);

            FrequencyManager.FrequencyInfo frequencyInfo = PopFrequencyInfoFileHelper.instance().getFrequencyInfo(getPopRequest().getConfigItem());
            long indexPopTimes = 0;
            // Pop count for the current frequency index, or 0 when there is no frequency info or
            // no entry for that index.
            if (frequencyInfo != null && frequencyInfo.popInfoMap.containsKey(Long.valueOf(frequencyInfo.curFIndex))) {
                indexPopTimes = frequencyInfo.popInfoMap.get(Long.valueOf(frequencyInfo.curFIndex)).intValue();
            }

            // Renders, for example, "curIndex=2,curIndexPopTimes=1", or "null" when there is no
            // frequency info.
            DebugUtil.appendInfo(ssb, "Frequency", frequencyInfo != null ? "curIndex=" + frequencyInfo.curFIndex + ",curIndexPopTimes=" + indexPopTimes : "null", null, null);
            if (getWebView() != null) {
                DebugUtil.appendInfo(ssb, "URL", getWebView().getUrl(), null, null);
            }
            DebugUtil.appendInfo(ssb, "Event", getPopRequest().getEvent().toString(), null, null);
        } catch (Throwable t) {
            DebugUtil.appendInfo(ssb, "Error", "getInfo Error." + "Message:" + t.getMessage(), null, null);
        }
        return ssb;
    }

    @Override
    public String getNativeNotifyInfo() {
        // Uses the fastjson JSONObject, so the result is "{}" when there is no request, and holds
        // only the fields put before any failure.
        JSONObject data = new JSONObject();
        try {
            if (getPopRequest() != null) {
                BaseConfigItem config = getPopRequest().getConfigItem();
                data.put("uuid", config.uuid);
                data.put("PopTimes", "" + PopCountManager.instance().getPopCountsFor(config.uuid, -1));
                data.put("Event", getPopRequest().getEvent().toString());
            }
        } catch (Throwable e) {
            PopLayerLog.log("getNativeNotifyInfo.error.", e);
        }

        return data.toJSONString();
    }
}
