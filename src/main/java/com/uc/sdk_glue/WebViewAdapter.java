/*
 * Wraps a view engine (WebViewEngine, a WebMessage3 subclass) behind the IWebView and IUCExtension
 * interfaces. Most public web view calls pass a thread check and are then forwarded to
 * engine.provider. Clients and listeners are wrapped in adapter objects before the engine sees
 * them, and the settings wrappers and the extension adapter are created on first use and then
 * cached. When an override object is set, the engine's view callbacks go to it, and the super*
 * methods let it reach the base behavior. Static counts of live adapters and engines are sent to a
 * crash reporting class, when that class can be loaded, each time an adapter is built or
 * destroyed.
 */
package com.uc.sdk_glue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;

import com.uc.webkit.DefaultDialogHandler;
import com.uc.webkit.HistoryList;
import com.uc.webkit.UrlUtil;
import com.uc.webkit.WebMessage3;
import com.uc.webkit.WebMessagePort;
import com.uc.webkit.WebResourceResponse;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.internal.interfaces.ICommonExtension;
import com.uc.webview.export.internal.interfaces.IUCExtension;
import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.interfaces.IWebView;
import com.uc.webview.export.internal.interfaces.IWebViewOverride;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.StartupStats;
import org.chromium.base.StartupTrace;

/**
 * Each adapter builds its own engine in the constructor, and getView() returns that engine, so the
 * engine is the view a caller adds to a layout. Most calls run engine.checkThread() before they
 * touch engine.provider, so the check always happens before the provider sees the call.
 */
@SuppressLint("HandlerLeak")
public class WebViewAdapter implements IUCExtension, IWebView {
   /**
    * Cleared at the end of the first constructor, so the startup trace events and time marks are
    * recorded for only that one construction.
    */
   private static boolean firstInstance = true;
   /**
    * Count of live adapters. It goes up in the constructor and down in destroy(), and both places
    * report it together with chromiumCount.
    */
   private static AtomicInteger adapterCount = new AtomicInteger();
   /**
    * Count of live engines. It goes up in the WebViewEngine constructor and goes down only in
    * destroySuper().
    */
   private static AtomicInteger chromiumCount = new AtomicInteger();
   /**
    * Prefixes that contain no "://" but still count as a scheme in normalizeUrl. They are checked
    * one by one against the trimmed, lower-cased head of the URL. Both "mail:" and "mailto:" are
    * needed, because "mailto:" does not start with "mail:".
    */
   private static String[] schemePrefixes = new String[]{"javascript:", "data:", "ext:", "content:", "local:", "about:", "mail:", "mailto:"};
   WebViewAdapter.WebViewEngine engine = null;
   private DownloadListenerAdapter downloadAdapter;
   private WebSettings settingsAdapter = null;
   private UCSettings ucSettingsAdapter = null;
   /**
    * Set by setOverrideObject. While it is non-null, the engine sends its draw, layout, scroll,
    * touch, visibility, configuration and destroy callbacks here. getExtensionAdapter casts it to
    * WebView, so it must be a WebView, or null, by the time a client is set.
    */
   private IWebViewOverride overrideObject = null;
   private WebChromeClientAdapter chromeClientAdapter = null;
   private WebViewClientAdapter webViewClientAdapter = null;
   /**
    * Created on demand by getExtensionAdapter. setSoftKeyboardListener and setInjectJSProvider
    * write into it only when it already exists.
    */
   private WebViewClientAdapter2 extensionAdapter = null;
   private Context context = null;
   private int retainCount = 0;
   private int pendingCount = 0;
   private WebViewAdapter.ExtensionHook extensionHook = null;
   private MotionEvent lastTouchEvent = null;

   /**
    * Looks up the crash reporting class by name and uses reflection to call its static
    * getInstance() and then addHeaderInfo(), so there is no compile-time link to that class. Any
    * Throwable, including a missing class, is swallowed, so reporting never breaks construction or
    * destroy. With two live views the header value reads "adapter:2, chromium:2".
    */
   private static void reportVersionToCrashSdk() {
      try {
         Class clazz = Class.forName("com.uc.crashsdk.export.CrashApi");
         if (clazz != null) {
            Object obj = clazz.getDeclaredMethod("getInstance").invoke((Object)null);
            if (obj != null) {
               clazz.getDeclaredMethod("addHeaderInfo", String.class, String.class).invoke(obj, "u4.webview", String.format(Locale.CHINA, "adapter:%d, chromium:%d", adapterCount.get(), chromiumCount.get()));
            }
         }
      } catch (Throwable ignored) {
      }

   }

   public WebViewAdapter(Context context) {
      this(context, (AttributeSet)null);
   }

   /**
    * Builds the engine first, so every later step can use it. The adapter is then added to the
    * shared adapter list of the global instance, when one exists, and destroy() removes it again.
    * The adapter count is raised and reported last, after registration.
    */
   public WebViewAdapter(Context context, AttributeSet attrs) {
      if (firstInstance) {
         StartupTrace.traceEventBegin("WebViewAdapter::WebViewAdapter2");
         StartupStats.recordTime(537);
      }

      this.context = context;
      this.engine = new WebViewAdapter.WebViewEngine(context, attrs);
      if (UCMobileWebKitAdapter.hasInstance()) {
         UCMobileWebKitAdapter.getInstance().webViewAdapters.add(this);
      }

      // The global setting is read on every construction, so each new adapter records one statPV
      // entry while the setting is true.
      if (GlobalSettingsAdapter.getInstance().getBoolValue("IsRunningInWebViewSdk")) {
         IWaStat.WaStat.statPV("sdk_nuwvp");
      }

      adapterCount.incrementAndGet();
      reportVersionToCrashSdk();
      if (firstInstance) {
         StartupStats.recordTime(538);
         StartupTrace.traceEventEnd("WebViewAdapter::WebViewAdapter2");
         firstInstance = false;
      }

   }

   /**
    * The static engine controls below take no view. Each one forwards straight to a static
    * WebMessage3 method.
    */
   public static void trimEngine() {
      WebMessage3.freeMemory();
   }

   /**
    * setPriorityLow passes the fixed level 40 and setPriorityHigh passes 80 to the same trimMemory
    * call that setPriorityLevel exposes with a caller-chosen level.
    */
   public static void setPriorityLow() {
      WebMessage3.trimMemory(40);
   }

   public static void setPriorityHigh() {
      WebMessage3.trimMemory(80);
   }

   public static void setPriorityLevel(int level) {
      WebMessage3.trimMemory(level);
   }

   /**
    * Makes the same freeMemory call as trimEngine.
    */
   public static void shrinkEngine() {
      WebMessage3.freeMemory();
   }

   public static long getEngineMemory() {
      return WebMessage3.getMemoryUsage();
   }

   public static void suspendEngine() {
      WebMessage3.pauseAll();
   }

   public static void resumeEngine() {
      WebMessage3.resumeAll();
   }

   // Prefixes "http://" when the start of the URL shows no scheme.
   private static String normalizeUrl(String url) {
      boolean hasScheme = true;
      if (!TextUtils.isEmpty(url)) {
         // Only the first 20 characters are searched for "://". A string of 30 letters followed by
         // "://x" therefore gets prefixed, because its marker lies past that window.
         String head = url.length() > 20 ? url.substring(0, 20) : url;
         if (head.indexOf("://") < 0) {
            int count = schemePrefixes.length;
            String lowerHead = head.trim().toLowerCase(Locale.ENGLISH);
            hasScheme = false;

            for(int index = 0; index < count; ++index) {
               if (lowerHead.startsWith(schemePrefixes[index])) {
                  hasScheme = true;
                  break;
               }
            }
         }
      }

      return hasScheme ? url : "http://" + url;
   }

   /**
    * Builds the extension adapter once, around the override object cast to WebView, and returns
    * that same instance on every later call. An override object that is not a WebView makes the
    * cast throw ClassCastException.
    */
   private WebViewClientAdapter2 getExtensionAdapter() {
      if (this.extensionAdapter == null) {
         this.extensionAdapter = new WebViewClientAdapter2((WebView)this.getOverrideObject());
      }

      return this.extensionAdapter;
   }

   public static WebResourceResponse interceptRequest(String url) {
      return WebMessage3.getCachedResponse(url);
   }

   /**
    * Passes the command number and the argument straight to WebMessage3.invokeStatic and returns
    * whatever it gives back.
    */
   public static Object invokeEngineCommand(int command, Object arg) {
      return WebMessage3.invokeStatic(command, arg);
   }

   public static void injectResources(Map<String, WebResourceResponse> resources, int type, boolean replace) {
      WebMessage3.preloadResources(resources, type, replace);
   }

   public static void setSupportedProtocols(String[] protocols) {
      WebMessage3.setGlobalStrings(protocols);
   }

   /**
    * These static lifecycle hooks have empty bodies, so calling them has no effect.
    */
   public static void noOpStart() {
   }

   public static void noOpStop() {
   }

   public static void noOpRefresh() {
   }

   public static void noOpResume() {
   }

   public static void noOpAttach() {
   }

   public static void noOpDetach() {
   }

   /**
    * Unregisters from the global adapter list, then destroys the engine. When an override object
    * is set, the engine's destroy goes to coreDestroy. Last, the adapter count is lowered and the
    * new counts are reported.
    */
   @Override
   public void destroy() {
      if (UCMobileWebKitAdapter.hasInstance()) {
         UCMobileWebKitAdapter.getInstance().webViewAdapters.remove(this);
      }

      this.engine.destroy();
      adapterCount.decrementAndGet();
      reportVersionToCrashSdk();
   }

   @Override
   public void requestFocusNodeHref(Message hrefMsg) {
      this.engine.checkThread();
      this.engine.provider.requestFocusNodeHref(hrefMsg);
   }

   @Override
   public void requestImageRef(Message msg) {
      this.engine.checkThread();
      this.engine.provider.requestImageRef(msg);
   }

   @Override
   public void documentHasImages(Message response) {
      this.engine.checkThread();
      this.engine.provider.documentHasImages(response);
   }

   /**
    * Goes to the engine view itself, not to the provider, and runs no thread check.
    */
   @Override
   public void setBackgroundColor(int color) {
      this.engine.setBackgroundColor(color);
   }

   @Override
   public void loadData(String data, String mimeType, String encoding) {
      this.engine.checkThread();
      this.engine.provider.loadData(data, mimeType, encoding);
   }

   @Override
   public void stopLoading() {
      this.engine.checkThread();
      this.engine.provider.stopLoading();
   }

   @Override
   public void setInitialScale(int scaleInPercent) {
      this.engine.checkThread();
      this.engine.provider.setInitialScale(scaleInPercent);
   }

   /**
    * Wraps engine.getSettings() once and caches the wrapper. getUCSettings builds its own separate
    * wrapper over the same call, so the two caches are independent.
    */
   @Override
   public WebSettings getSettingsInner() {
      if (this.settingsAdapter == null) {
         this.settingsAdapter = new WebSettingsAdapter(this.engine.getSettings());
      }

      return this.settingsAdapter;
   }

   @Override
   public void setDownloadListener(DownloadListener listener) {
      this.downloadAdapter = new DownloadListenerAdapter(listener);
      this.engine.checkThread();
      this.engine.provider.setDownloadListener(this.downloadAdapter);
   }

   @Override
   public void loadUrl(String url) {
      StartupTrace.traceEventBegin("WebViewAdapter::loadUrl");
      WebViewClientAdapter.beforeLoadUrl();
      url = normalizeUrl(url);
      this.engine.checkThread();
      this.engine.provider.loadUrl(url);
      StartupTrace.traceEventEnd("WebViewAdapter::loadUrl");
   }

   @Override
   public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
      url = normalizeUrl(url);
      WebViewClientAdapter.beforeLoadUrl();
      this.engine.checkThread();
      this.engine.provider.loadUrl(url, additionalHttpHeaders);
   }

   @Override
   public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
      this.engine.checkThread();
      this.engine.provider.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
   }

   @Override
   public void goBackOrForward(int steps) {
      this.engine.checkThread();
      this.engine.provider.goBackOrForward(steps);
   }

   @Override
   public void goBack() {
      this.engine.checkThread();
      this.engine.provider.goBack();
   }

   @Override
   @SuppressLint("NewApi")
   public Object invoke(int command, Object[] args) {
      // A shared false value, returned by the cases that report a Boolean without computing one.
      Boolean result = false;
      switch(command) {
      case 1:
         if (args != null && args.length == 1) {
            this.engine.onInitializeAccessibilityNodeInfo((AccessibilityNodeInfo)args[0]);
         }

         return null;
      case 2:
         if (args != null && args.length == 1) {
            this.engine.onInitializeAccessibilityEvent((AccessibilityEvent)args[0]);
         }

         return null;
      case 3:
         if (args != null && args.length == 2) {
            // The action id is parsed from the first argument's string form, so either an Integer
            // or a numeric String works. This case returns result, which is false, whatever the
            // action does.
            this.engine.performAccessibilityAction(Integer.parseInt(args[0].toString()), (Bundle)args[1]);
         }

         return result;
      case 4:
         return this.engine.provider.getCoreObject();
      case 7: {
         // The thread check runs before the bounds check. Only factors from 0.01 to 100,
         // inclusive, reach zoomBy: 0.005 throws, 100.0 passes and 100.5 throws.
         float zoomFactor = (Float)args[0];
         this.engine.checkThread();
         if ((double)zoomFactor < 0.01D) {
            throw new IllegalArgumentException("zoomFactor must be greater than 0.01.");
         }

         if ((double)zoomFactor > 100.0D) {
            throw new IllegalArgumentException("zoomFactor must be less than 100.");
         }

         this.engine.provider.zoomBy(zoomFactor);
         return null;
      }
      case 9:
         break;
      case 10:
         if (args != null && args.length == 5) {
            ((Boolean)args[3]).booleanValue();
         }

         break;
      case 11:
         if (args != null && args.length == 1) {
            String name = args[0].toString();
            this.engine.checkThread();
            return this.engine.provider.queryValue(name);
         }

         return null;
      case 12:
         return result;
      case 13:
         if (args != null && args.length == 1) {
            // The same array is set both in the factory's shared statics and on this view's
            // provider.
            String[] strings = (String[])args[0];
            WebMessage3.getFactory().getStatics().setStrings(strings);
            this.engine.provider.setStrings(strings);
         }

         return null;
      case 14:
      case 15:
         return null;
      case 17:
         if (args != null && args.length == 1) {
            // args[0] must be an Integer. The query goes to a static WebMessage3 method and does
            // not touch this view's engine.
            return WebMessage3.queryGlobal((Integer)args[0]);
         }

         return result;
      case 21:
      case 22:
         return null;
      case 24:
         // With exactly two Long arguments, this returns the provider's range result. Otherwise it
         // falls through to case 23 and returns false.
         if (args != null && args.length == 2) {
            long start = (Long)args[0];
            long end = (Long)args[1];
            return this.engine.provider.queryRange(start, end);
         }
         // falls through
      case 23:
         return result;
      case 25:
         // Any exception from the provider is printed through the desugar runtime helper and then
         // swallowed, so the caller gets null either way.
         try {
            if (args != null && args.length == 1) {
               this.engine.provider.triggerAction();
            }
         } catch (Exception e) {
            com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
         }

         return null;
      case 26:
         // Hands the callback to the provider and returns true whether or not the arguments
         // matched.
         if (args != null && args.length == 1) {
            ValueCallback callback = (ValueCallback)args[0];
            this.engine.provider.requestValue(callback);
         }

         return true;
      default:
         return null;
      }

      return null;
   }

   @Override
   public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
      this.engine.checkThread();
      this.engine.provider.evaluateJavaScript(script, resultCallback);
   }

   @Override
   public void postUrl(String url, byte[] postData) {
      this.engine.checkThread();
      if (UrlUtil.isNetworkUrl(url)) {
         this.engine.provider.postUrl(url, postData);
      } else {
         this.engine.provider.loadUrl(url);
      }

   }

   @Override
   public void resumeTimers() {
      this.engine.checkThread();
      this.engine.provider.resumeTimers();
   }

   @Override
   public void pauseTimers() {
      this.engine.checkThread();
      this.engine.provider.pauseTimers();
   }

   @Override
   public void onPause() {
      this.engine.checkThread();
      if (!this.engine.isPreRender) {
         this.engine.provider.onPause();
      }

   }

   @Override
   public void goForward() {
      this.engine.checkThread();
      this.engine.provider.goForward();
   }

   @Override
   public WebBackForwardList copyBackForwardListInner() {
      HistoryList history = this.engine.copyBackForwardList();
      return new WebBackForwardListAdapter(history);
   }

   @Override
   public WebBackForwardList saveStateInner(Bundle outState) {
      this.engine.checkThread();
      HistoryList history = this.engine.provider.saveState(outState);
      return new WebBackForwardListAdapter(history);
   }

   @Override
   public WebBackForwardList restoreStateInner(Bundle inState) {
      this.engine.checkThread();
      HistoryList history = this.engine.provider.restoreState(inState);
      return new WebBackForwardListAdapter(history);
   }

   @Override
   public void setTextSelectionClient(UCExtension.TextSelectionClient client) {
      TextSelectionClientAdapter adapter = new TextSelectionClientAdapter(client);
      this.engine.checkThread();
      this.engine.provider.setTextSelectionClient(adapter);
   }

   @Override
   public void clearSslPreferences() {
      this.engine.checkThread();
      this.engine.provider.clearSslPreferences();
   }

   @Override
   public void setNetworkAvailable(boolean networkUp) {
      this.engine.checkThread();
      this.engine.provider.setNetworkAvailable(networkUp);
   }

   @Override
   public boolean zoomIn() {
      this.engine.checkThread();
      return this.engine.provider.zoomIn();
   }

   @Override
   public boolean zoomOut() {
      this.engine.checkThread();
      return this.engine.provider.zoomOut();
   }

   @Override
   public void findAllAsync(String find) {
      this.engine.checkThread();
      this.engine.provider.findAllAsync(find);
   }

   @Override
   public void findNext(boolean forward) {
      this.engine.checkThread();
      this.engine.provider.findNext(forward);
   }

   @Override
   public void invokeZoomPicker() {
      this.engine.checkThread();
      this.engine.provider.invokeZoomPicker();
   }

   @Override
   public float getScale() {
      return this.engine.getScale();
   }

   @Override
   public void reload() {
      this.engine.checkThread();
      this.engine.provider.reload();
   }

   @Override
   public int getContentHeight() {
      this.engine.checkThread();
      return this.engine.provider.getContentHeight();
   }

   @Override
   public int getProgress() {
      this.engine.checkThread();
      return this.engine.provider.getProgress();
   }

   @Override
   public Bitmap getFavicon() {
      return this.engine.getFavicon();
   }

   @Override
   public String getTitle() {
      this.engine.checkThread();
      return this.engine.provider.getTitle();
   }

   @Override
   public String getOriginalUrl() {
      this.engine.checkThread();
      return this.engine.provider.getOriginalUrl();
   }

   @Override
   public boolean getCurrentPageSnapshot(Rect sourceRect, Rect destRect, Bitmap bitmap, boolean sync, int flags) {
      return this.engine.provider.getCurrentPageSnapshot(bitmap);
   }

   /**
    * Example: engine.draw() finds an override object and calls its coreDraw(). If that calls
    * superDraw(), drawSuper() runs the base draw directly, so the override object gets default
    * behavior without looping back into itself. The other super* methods pair with their engine
    * callbacks in the same way.
    */
   @Override
   public void superDraw(Canvas canvas) {
      this.engine.drawSuper(canvas);
   }

   @Override
   public void superOnConfigurationChanged(Configuration newConfig) {
      this.engine.onConfigurationChangedSuper(newConfig);
   }

   @Override
   public void superSetVisibility(int visibility) {
      this.engine.setVisibilitySuper(visibility);
   }

   @Override
   public void superRequestLayout() {
      this.engine.requestLayoutSuper();
   }

   @Override
   public void superComputeScroll() {
      this.engine.computeScrollSuper();
   }

   @Override
   public void superOnScrollChanged(int left, int top, int oldLeft, int oldTop) {
      this.engine.onScrollChangedSuper(left, top, oldLeft, oldTop);
   }

   @Override
   public void superOnVisibilityChanged(View changedView, int visibility) {
      this.engine.onVisibilityChangedSuper(changedView, visibility);
   }

   @Override
   public boolean superDispatchTouchEvent(MotionEvent event) {
      return this.engine.dispatchTouchEventSuper(event);
   }

   @Override
   public boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
      return this.engine.overScrollBySuper(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
   }

   @Override
   public void superDestroy() {
      this.engine.destroySuper();
   }

   @Override
   public IWebViewOverride getOverrideObject() {
      return this.overrideObject;
   }

   @Override
   public void setOverrideObject(IWebViewOverride overrideObject) {
      this.overrideObject = overrideObject;
   }

   @Override
   public void getCoreStatus(int type, ValueCallback<Object> callback) {
      WebMessage3.getCoreStatus(type, callback);
   }

   @Override
   public void notifyForegroundChanged(boolean foreground) {
   }

   @Override
   public void setVerticalScrollbarOverlay(boolean overlay) {
      WebMessage3.reportUnsupported();
   }

   @Override
   public void setOverScrollMode(int mode) {
   }

   @Override
   public void setLayerType(int layerType, Paint paint) {
      this.engine.setLayerType(layerType, paint);
   }

   @Override
   public void setOnTouchListener(View.OnTouchListener listener) {
      this.engine.setOnTouchListener(listener);
   }

   @Override
   public void setVerticalScrollBarEnabled(boolean enabled) {
      this.engine.setVerticalScrollBarEnabled(enabled);
   }

   @Override
   public void setHorizontalScrollBarEnabled(boolean enabled) {
      this.engine.setHorizontalScrollBarEnabled(enabled);
   }

   @Override
   public void setLayoutParams(ViewGroup.LayoutParams params) {
      this.engine.setLayoutParams(params);
   }

   @Override
   public void setOnKeyListener(View.OnKeyListener listener) {
      this.engine.setOnKeyListener(listener);
   }

   @Override
   public void setOnLongClickListener(View.OnLongClickListener listener) {
      this.engine.setOnLongClickListener(listener);
   }

   @Override
   public void setScrollBarStyle(int style) {
      this.engine.setScrollBarStyle(style);
   }

   @Override
   public boolean canGoBack() {
      this.engine.checkThread();
      return this.engine.provider.canGoBack();
   }

   @Override
   public boolean canGoForward() {
      this.engine.checkThread();
      return this.engine.provider.canGoForward();
   }

   @Override
   public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
      this.engine.checkThread();
      this.engine.provider.saveWebArchive(basename, autoname, callback);
   }

   @Override
   public void saveWebArchive(String filename) {
      this.engine.checkThread();
      this.engine.provider.saveWebArchive(filename);
   }

   @Override
   public void setWebViewClient(WebViewClient client) {
      if (client != null) {
         this.webViewClientAdapter = new WebViewClientAdapter((WebView)this.getOverrideObject(), client);
         this.engine.setWebViewClient(this.webViewClientAdapter);
      }

   }

   @Override
   public void setWebChromeClient(WebChromeClient client) {
      if (client != null) {
         this.chromeClientAdapter = new WebChromeClientAdapter((WebView)this.getOverrideObject(), client);
         this.engine.checkThread();
         this.engine.provider.setWebChromeClient(this.chromeClientAdapter);
         this.getExtensionAdapter().setChromeClient(this.chromeClientAdapter);
      }

   }

   @Override
   public void clearCache(boolean includeDiskFiles) {
      this.engine.checkThread();
      this.engine.provider.clearCache(includeDiskFiles);
   }

   @Override
   public void clearHistory() {
      this.engine.checkThread();
      this.engine.provider.clearHistory();
   }

   @Override
   public boolean canGoBackOrForward(int steps) {
      this.engine.checkThread();
      return this.engine.provider.canGoBackOrForward(steps);
   }

   @Override
   public void clearMatches() {
      this.engine.clearMatches();
   }

   @Override
   public void setFindListener(WebView.FindListener listener) {
      FindListenerAdapter adapter = new FindListenerAdapter(listener);
      this.engine.checkThread();
      if (this.engine.findListenerWrapper == null) {
         this.engine.findListenerWrapper = this.engine.new FindListenerWrapper();
         this.engine.provider.setFindListener(this.engine.findListenerWrapper);
      }

      this.engine.findListenerWrapper.listener = adapter;
   }

   @Override
   public boolean pageUp(boolean top) {
      this.engine.checkThread();
      return this.engine.provider.pageUp(top);
   }

   @Override
   public boolean pageDown(boolean bottom) {
      this.engine.checkThread();
      return this.engine.provider.pageDown(bottom);
   }

   @Override
   public IWebView.IHitTestResult getHitTestResultInner() {
      this.engine.checkThread();
      WebMessage3.HitTestResult result = this.engine.provider.getHitTestResult();
      if (result != null) {
         return new HitTestResultImpl(result);
      }

      return null;
   }

   @Override
   public String[] getHttpAuthUsernamePassword(String host, String realm) {
      this.engine.checkThread();
      return this.engine.provider.getHttpAuthUsernamePassword(host, realm);
   }

   @Override
   public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
      this.engine.checkThread();
      this.engine.provider.setHttpAuthUsernamePassword(host, realm, username, password);
   }

   @Override
   public void addJavascriptInterface(Object object, String name) {
      this.engine.checkThread();
      this.engine.provider.addJavascriptInterface(object, name);
   }

   @Override
   public void removeJavascriptInterface(String name) {
      this.engine.checkThread();
      this.engine.provider.removeJavascriptInterface(name);
   }

   @Override
   public void flingScroll(int velocityX, int velocityY) {
      this.engine.checkThread();
      this.engine.provider.flingScroll(velocityX, velocityY);
   }

   @Override
   public View getView() {
      return this.engine;
   }

   @Override
   public boolean isHorizontalScrollBarEnabled() {
      return this.engine.isHorizontalScrollBarEnabled();
   }

   @Override
   public boolean isVerticalScrollBarEnabled() {
      return this.engine.isVerticalScrollBarEnabled();
   }

   @Override
   public void onResume() {
      this.engine.checkThread();
      this.engine.provider.onResume();
   }

   @Override
   public SslCertificate getCertificate() {
      this.engine.checkThread();
      return this.engine.provider.getCertificate();
   }

   @Override
   public Picture capturePicture() {
      this.engine.checkThread();
      return this.engine.provider.capturePicture();
   }

   @Override
   public void clearFormData() {
      this.engine.checkThread();
      this.engine.provider.clearFormData();
   }

   @Override
   public String getUrl() {
      return this.engine.getUrl();
   }

   @Override
   public void postVisualStateCallback(long requestId, WebView.VisualStateCallback callback) {
      // The adapter is given this WebViewAdapter as well as the caller's callback.
      VisualStateCallbackAdapter adapter = new VisualStateCallbackAdapter(this, callback);
      this.engine.checkThread();
      this.engine.provider.postVisualStateCallback(requestId, adapter);
   }

   @Override
   public void setSoftKeyboardListener(UCExtension.OnSoftKeyboardListener listener) {
      if (this.extensionAdapter != null) {
         this.extensionAdapter.softKeyboardListener = listener;
      }

   }

   @Override
   public void postWebMessageInner(WebMessage message, Uri targetOrigin) {
      WebMessageAdapter adapter = new WebMessageAdapter(message);
      this.engine.checkThread();
      this.engine.provider.postMessageToMainFrame(adapter, targetOrigin);
   }

   @Override
   public Object createWebMessageChannelInner() {
      this.engine.checkThread();
      WebMessagePort[] ports = this.engine.provider.createWebMessageChannel();
      WebMessagePortAdapter[] adapters = new WebMessagePortAdapter[ports.length];

      for(int index = 0; index < ports.length; ++index) {
         adapters[index] = new WebMessagePortAdapter(ports[index]);
      }

      return adapters;
   }

   @Override
   public UCSettings getUCSettings() {
      if (this.ucSettingsAdapter == null) {
         this.ucSettingsAdapter = new UCSettingsAdapter(this.engine.getSettings());
      }

      return this.ucSettingsAdapter;
   }

   @Override
   public void setClient(UCClient client) {
      if (client != null) {
         this.getExtensionAdapter().setClient(client);
         this.engine.setDialogHandler(this.extensionAdapter);
      } else {
         this.engine.setDialogHandler((DefaultDialogHandler)null);
      }

   }

   @Override
   public void setInjectJSProvider(UCExtension.InjectJSProvider provider, int flags) {
      if (this.extensionAdapter != null) {
         this.extensionAdapter.injectJsProvider = provider;
         this.extensionAdapter.injectFlags = flags;
      }

   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      return this.engine.dispatchKeyEvent(event);
   }

   @Override
   public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
      return this.engine.onCreateInputConnection(outAttrs);
   }

   @Override
   public ICommonExtension getCommonExtension() {
      return this;
   }

   @Override
   public IUCExtension getUCExtension() {
      return this;
   }

   @Override
   public void setIsPreRender(boolean preRender) {
      this.engine.checkThread();
      this.engine.isPreRender = preRender;
      this.engine.provider.setIsPreRender(preRender);
      int state = this.engine.isPreRender ? 1 : 0;
      this.engine.checkThread();
      if (this.engine.isPreRender) {
         state = 1;
      }

      if (this.engine.preRenderState != state) {
         this.engine.preRenderState = state;
         this.engine.provider.setPreRenderState(this.engine.preRenderState);
      }

   }

   @Override
   public void clearClientCertPreferencesNoStatic(Runnable onCleared) {
   }

   /**
    * Turns the engine's find results into calls on the public FindListener.
    */
   final class FindListenerAdapter implements WebMessage3.FindListener {
      private WebView.FindListener listener;

      FindListenerAdapter(WebView.FindListener listener) {
         this.listener = listener;
      }

      @Override
      public final void onFindResult(int numberOfMatches, int activeMatchOrdinal, boolean isDoneCounting) {
         // When counting is done and no match is active, meaning the ordinal is 0 or less, the
         // engine's matches are cleared before the listener is told.
         if (isDoneCounting && activeMatchOrdinal <= 0) {
            WebViewAdapter.this.engine.clearMatches();
         }

         // The argument order differs: the engine passes the match count first, while the public
         // listener takes the active ordinal first.
         this.listener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
      }
   }

   /**
    * A read-only view over one engine hit-test entry. Its constructor is private, so only code in
    * this file can create one, as getHitTestResultInner does.
    */
   public static final class HitTestResultImpl implements IWebView.IHitTestResult {
      private WebMessage3.HitTestResult entry;

      private HitTestResultImpl(WebMessage3.HitTestResult entry) {
         this.entry = entry;
      }

      @Override
      public final String getExtra() {
         return this.entry.extra;
      }

      @Override
      public final int getType() {
         return this.entry.type;
      }
   }

   public interface ExtensionHook {
   }

   /**
    * Because this is an inner class, every callback reads WebViewAdapter.this.overrideObject at
    * the moment it runs, so a change to the override object takes effect on the next callback.
    */
   public class WebViewEngine extends WebMessage3 {
      /**
       * The horizontal bar setting the caller asked for, kept apart from the bar's current state
       * because awakenScrollBars switches the real bar on and off.
       */
      private boolean horizontalScrollEnabled = true;

      WebViewEngine(Context context, AttributeSet attrs) {
         super(context, attrs);
         // Made focusable in both touch and non-touch modes so the view can receive key events and
         // input connections, which the adapter forwards here.
         this.setFocusable(true);
         this.setFocusableInTouchMode(true);
         WebViewAdapter.chromiumCount.incrementAndGet();
      }

      @Override
      public void computeScroll() {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreComputeScroll();
         } else {
            super.computeScroll();
         }

      }

      @Override
      public void draw(Canvas canvas) {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreDraw(canvas);
         } else {
            super.draw(canvas);
         }

      }

      @Override
      protected void onDraw(Canvas canvas) {
         // The save and restore around the base onDraw keep any transform or clip it leaves behind
         // from affecting drawing that happens afterward.
         canvas.save();
         super.onDraw(canvas);
         canvas.restore();
      }

      public final void drawSuper(Canvas canvas) {
         super.draw(canvas);
      }

      @Override
      public void setVisibility(int visibility) {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreSetVisibility(visibility);
         } else {
            super.setVisibility(visibility);
         }

      }

      public final void setVisibilitySuper(int visibility) {
         super.setVisibility(visibility);
      }

      @Override
      public void requestLayout() {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreRequestLayout();
         } else {
            super.requestLayout();
         }

      }

      public final void requestLayoutSuper() {
         super.requestLayout();
      }

      @Override
      public void onConfigurationChanged(Configuration newConfig) {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreOnConfigurationChanged(newConfig);
         } else {
            super.onConfigurationChanged(newConfig);
         }

      }

      public final void onConfigurationChangedSuper(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
      }

      @Override
      public void onVisibilityChanged(View changedView, int visibility) {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreOnVisibilityChanged(changedView, visibility);
         } else {
            super.onVisibilityChanged(changedView, visibility);
         }

      }

      public final void onVisibilityChangedSuper(View changedView, int visibility) {
         super.onVisibilityChanged(changedView, visibility);
      }

      @Override
      public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreOnScrollChanged(left, top, oldLeft, oldTop);
         } else {
            super.onScrollChanged(left, top, oldLeft, oldTop);
         }

      }

      public final void onScrollChangedSuper(int left, int top, int oldLeft, int oldTop) {
         super.onScrollChanged(left, top, oldLeft, oldTop);
      }

      @Override
      public boolean dispatchTouchEvent(MotionEvent event) {
         // When an override object is set, it receives every touch event, and its return value is
         // the one the framework sees.
         if (WebViewAdapter.this.overrideObject != null) {
            return WebViewAdapter.this.overrideObject.coreDispatchTouchEvent(event);
         } else {
            return super.dispatchTouchEvent(event);
         }
      }

      public final boolean dispatchTouchEventSuper(MotionEvent event) {
         return super.dispatchTouchEvent(event);
      }

      @Override
      public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
         if (WebViewAdapter.this.overrideObject != null) {
            return WebViewAdapter.this.overrideObject.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
         } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
         }
      }

      public final boolean overScrollBySuper(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
         return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
      }

      // Shows the horizontal bar only when the content is wider than the view,
      // then restores the flag set by the caller.
      @Override
      public boolean awakenScrollBars(int startDelay, boolean invalidate) {
         if (this.horizontalScrollEnabled) {
            // Example: a content width of 500 at scale 1.5 rounds to 750. In a view 720 pixels
            // wide, 750 > 720, so the bar is enabled. At scale 1.0, 500 is not greater than 720,
            // so the bar is turned off.
            boolean wider = Math.round(this.provider.getContentWidth() * super.getScale()) > this.getWidth();
            boolean previous = this.horizontalScrollEnabled;
            this.setHorizontalScrollBarEnabled(wider);
            // The overridden setHorizontalScrollBarEnabled also writes horizontalScrollEnabled, so
            // the saved value is put back here. Without this, one narrow page would switch the bar
            // off for every later page.
            this.horizontalScrollEnabled = previous;
         }

         return super.awakenScrollBars(startDelay, invalidate);
      }

      public final void computeScrollSuper() {
         super.computeScroll();
      }

      @Override
      public final void destroy() {
         if (WebViewAdapter.this.overrideObject != null) {
            WebViewAdapter.this.overrideObject.coreDestroy();
         } else {
            super.destroy();
         }

      }

      public final void destroySuper() {
         // Runs the base destroy and then lowers the engine count. The adapter count is handled
         // separately, in WebViewAdapter.destroy.
         super.destroy();
         WebViewAdapter.chromiumCount.decrementAndGet();
      }

      @Override
      public boolean performLongClick() {
         return super.performLongClick();
      }

      @Override
      public void setHorizontalScrollBarEnabled(boolean enabled) {
         // Records the caller's choice before applying it. awakenScrollBars relies on this field
         // to decide whether it may switch the bar at all.
         this.horizontalScrollEnabled = enabled;
         super.setHorizontalScrollBarEnabled(enabled);
      }
   }
}
