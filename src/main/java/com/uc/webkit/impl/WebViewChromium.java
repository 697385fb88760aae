/*
 * Adapts each provider call of a web view onto an AwContents instance and, when
 * WebViewNavigationManager.isBfCacheEnabled() is true, onto the view's navigation manager and its
 * back-forward list. Most public methods follow one pattern: call
 * factoryProvider.startYourEngines, ask threadEnforcer.checkNeedsPost whether the call must move
 * to the UI thread, and then queue a task with addTask when no result is needed, or run one with
 * runOnUiThreadBlocking when it is. Calls already on the UI thread act directly on the contents
 * field. That field is set by initForReal or setAwContents, and each change is also handed to
 * threadEnforcer. The load methods first try the navigation manager and fall back to contents when
 * it returns false. initForReal reads clientAdapter and settings, so it depends on
 * initializeProvider having created them.
 */
package com.uc.webkit.impl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.print.PrintDocumentAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.widget.AbsoluteLayout;

import com.uc.webkit.DefaultDialogHandler;
import com.uc.webkit.DownloadCallback;
import com.uc.webkit.FeatureGate;
import com.uc.webkit.HistoryList;
import com.uc.webkit.ViewListener;
import com.uc.webkit.WebChromeClient;
import com.uc.webkit.WebMessage2;
import com.uc.webkit.WebMessage3;
import com.uc.webkit.WebMessagePort;
import com.uc.webkit.WebSettings;
import com.uc.webkit.WebViewProvider;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwDrawFnImpl;
import org.chromium.android_webview.AwPdfExporter;
import org.chromium.android_webview.AwPicture;
import org.chromium.android_webview.AwSettings;
import org.chromium.android_webview.EmbedViewContainer;
import org.chromium.base.AsyncTask;
import org.chromium.base.BuildInfo;
import org.chromium.base.Callback;
import org.chromium.base.Log;
import org.chromium.base.StartupStats;
import org.chromium.base.StartupTrace;
import org.chromium.base.SysUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;
import org.chromium.base.UCBuild;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.metrics.CachedMetrics;
import org.chromium.base.utils.WebViewFPS;
import org.chromium.content.browser.ContentViewStaticsImpl;
import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationHistory;
import org.chromium.content_public.browser.SmartClipProvider;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebViewRenderViewManager;
import org.chromium.net.NetworkChangeNotifier;

/**
 * Serves as its own ScrollHost and ViewHost: getScrollHost and getViewHost both return this, so
 * one object receives the provider, scroll and view callbacks.
 */
public class WebViewChromium implements WebViewProvider, WebViewProvider.ViewHost, WebViewProvider.ScrollHost, SmartClipProvider {

   private static final String TAG = WebViewChromium.class.getSimpleName();

   /**
    * Static and shared by every instance. createNewContents and initForReal OR it with
    * targetSdkVersion < 21 before passing the result to AwContentsStatics.a.
    */
   static boolean forceCompat;
   protected WebViewChromiumFactoryProvider factoryProvider;
   /**
    * Decides for each call whether it has to be posted to the UI thread. It is built in the
    * constructor from the factory's runQueue and awInit, and it must be given every new contents
    * through setAwContentsOnUiThread.
    */
   final ThreadEnforcer threadEnforcer;
   WebMessage3 webView;
   WebMessage3.Holder webViewHolder;
   Context context;
   AwContents contents;
   SettingsAdapter settings;
   WebContentsHost clientAdapter;
   /**
    * The target SDK from the application info, read once in the constructor. It selects the
    * compatibility branches: below 18 the load methods may be reached off the UI thread (they
    * assert this), below 21 the contents get extra calls, and at 19 or above AwContents.i() runs.
    */
   final int targetSdkVersion;
   private final boolean multiProcessEnabled;
   /**
    * Together with initialScale, records the last scale that setInitialScale applied on the UI
    * thread, so that applyInitialScale can replay it onto replacement contents.
    */
   private boolean initialScaleSet = false;
   private int initialScale;
   /**
    * Starts true and is cleared by every load-type call (loadUrl, postUrl, loadData,
    * loadDataWithBaseURL). appendLoadFlags reads it before loadUrl clears it, so only the first
    * load can carry the l_lfw header.
    */
   private boolean loadFlagNeeded = true;
   /**
    * Holds the last focus state seen by onFocusChanged. setAwContents pushes it onto newly
    * swapped-in contents.
    */
   private boolean windowFocused = false;
   SelectionListenerAdapter smartClipHandler = null;
   /**
    * One instance is reused by every getHitTestResult call. Each call overwrites type and extra in
    * place, so a caller keeping an earlier result sees later values. When no fresh data is
    * available, the previous values are returned unchanged.
    */
   private final WebMessage3.HitTestData hitTestResult;
   /**
    * Loaded lazily by getJavascriptInterfaceClass. It is volatile so that the double-checked
    * publication is visible to other threads.
    */
   private static volatile Class<? extends Annotation> javascriptInterfaceClass = null;

   /**
    * Only records collaborators; contents stays null until initForReal runs, and settings and
    * clientAdapter stay null until initializeProvider runs. The whole body runs inside a du trace
    * scope that try-with-resources closes.
    */
   public WebViewChromium(WebViewChromiumFactoryProvider factoryProvider, WebMessage3 webView, WebMessage3.Holder webViewHolder, boolean multiProcessEnabled) {
      try (org.chromium.android_webview.du constructorTrace = org.chromium.android_webview.du.a("WebViewChromium.constructor")) {
         this.webView = webView;
         this.webViewHolder = webViewHolder;
         this.hitTestResult = new WebMessage3.HitTestData();
         this.context = org.chromium.android_webview.ds.a(this.webView.getContext());
         // Read from the derived context, not the view's own context. Every later compatibility
         // branch reads this value.
         this.targetSdkVersion = this.context.getApplicationInfo().targetSdkVersion;
         this.factoryProvider = factoryProvider;
         this.multiProcessEnabled = multiProcessEnabled;
         factoryProvider.webViewDelegate.addWebViewAssetPath(this.webView.getContext());
         // Created last, so the factory's runQueue and awInit it captures are the ones just
         // stored.
         this.threadEnforcer = new ThreadEnforcer(this.factoryProvider.runQueue, this.factoryProvider.awInit);
      }
   }

   /**
    * Each call builds a new exception, so the reported violation and the thrown one each have
    * their own stack trace.
    */
   private static RuntimeException createUiThreadException() {
      return new IllegalStateException("Calling View methods on another thread than the UI thread.");
   }

   /**
    * Off the UI thread it posts one exception to the UI thread inside a ReportThreadViolationTask
    * and throws a second one right away. The caller therefore fails at once while the report is
    * handled asynchronously.
    */
   private void assertOnUiThread() {
      if (!ThreadUtils.runningOnUiThread()) {
         RuntimeException violation = createUiThreadException();
         ThreadUtils.postOnUiThread(new ReportThreadViolationTask(this, violation));
         throw createUiThreadException();
      }
   }

   /**
    * Uses double-checked locking on the class monitor. If Class.forName fails, the exception is
    * swallowed and null is returned. The field stays null, so the next call tries again, and
    * addJavascriptInterface skips its registration while the class cannot be loaded.
    */
   private static Class<? extends Annotation> getJavascriptInterfaceClass() {
      if (javascriptInterfaceClass == null) {
         synchronized (WebViewChromium.class) {
            try {
               if (javascriptInterfaceClass == null) {
                  javascriptInterfaceClass = (Class<? extends Annotation>) Class.forName("com.uc.webview.export.JavascriptInterface");
               }
            } catch (Exception ignored) {
            }
         }
      }

      return javascriptInterfaceClass;
   }

   /**
    * Returns false when bfcache is off or when buildDataParams returns null. Both cases make
    * loadDataWithBaseURL fall back to contents. Otherwise the result of the manager's loadUrl is
    * returned.
    */
   final boolean loadDataWithBaseUrlInternal(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         LoadUrlParams params = buildDataParams(baseUrl, data, mimeType, encoding, historyUrl);
         if (params == null) {
            return false;
         }
         return WebViewNavigationManager.forWebView(this.webView).loadUrl(params);
      }
      return false;
   }

   /**
    * Null and "" both map to "", so buildDataParams never encodes null.
    */
   private static String nullToEmpty(String value) {
      return TextUtils.isEmpty(value) ? "" : value;
   }

   /**
    * Off the UI thread the stop is queued and the call returns at once. On the UI thread the stop
    * is skipped whenever contents.a(1) returns true.
    */
   @Override
   public final void stopLoading() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new StopLoadingTask(this));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.g.j();
         }
      }
   }

   @Override
   public final HistoryList copyBackForwardList() {
      // The navigation getters pass true to startYourEngines, while the view and scroll getters
      // below pass false.
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new CopyBackForwardListTask(this));
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).copyBackForwardList();
      } else {
         NavigationHistory history = this.contents.x();
         // A null NavigationHistory is replaced by an empty one, so this branch always returns a
         // list.
         if (history == null) {
            history = new NavigationHistory();
         }

         return new NavigationListAdapter(history);
      }
   }

   @Override
   public final void clearMatches() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ClearMatchesTask(this));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.nativeClearMatches(contents.b_3);
         }
      }
   }

   @Override
   public final WebMessagePort[] getPluginList() {
      // Creates a fresh web message channel through threadEnforcer and wraps its ports in
      // MessagePortAdapter, so every call returns new ports.
      return MessagePortAdapter.wrapPorts(this.threadEnforcer.createWebMessageChannel());
   }

   /**
    * Runs without a thread check. Any exception is printed and swallowed, so the call never throws
    * to the caller.
    */
   @Override
   public final void clearSslPreferences() {
      AwContents contents = this.contents;
      try {
         contents.f.b(AwContents.a(contents.e).a_4);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final WebSettings getSettings() {
      // Returns null until initializeProvider has created the SettingsAdapter.
      return this.settings;
   }

   @Override
   public final boolean canGoBack() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new CanGoBackTask(this)).booleanValue();
      } else {
         return this.contents.C();
      }
   }

   @Override
   public final boolean canGoForward() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new CanGoForwardTask(this)).booleanValue();
      } else {
         return this.contents.D();
      }
   }

   @Override
   public final void setNeedsRedraw() {
      this.contents.L = true;
   }

   /**
    * Always false when bfcache is off. Otherwise it reads the incognito field of the view's
    * manager.
    */
   @Override
   public final boolean isIncognito() {
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).incognito;
      } else {
         return false;
      }
   }

   /**
    * Guarded by contents.a(0) rather than the a(1) guard most methods use. The result tells
    * whether the native request was issued.
    */
   @Override
   public final boolean requestImageDecoderResult() {
      AwContents contents = this.contents;
      if (contents.a(0)) {
         return false;
      } else {
         contents.nativeRequestExtImageDecoderResult(contents.b_3);
         return true;
      }
   }

   /**
    * Blocks the calling thread until the UI thread returns the value, then unboxes it. The four
    * getters that follow use the same pattern.
    */
   @Override
   public final int getScrollXOffset() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new ScrollXOffsetTask(this)).intValue();
      } else {
         return this.contents.D.d();
      }
   }

   @Override
   public final int getScrollYOffset() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new ScrollYOffsetTask(this)).intValue();
      } else {
         return this.contents.D.e();
      }
   }

   @Override
   public final int getVisibleWidth() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new VisibleWidthTask(this)).intValue();
      } else {
         return this.contents.D.f();
      }
   }

   @Override
   public final int getVisibleHeight() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new VisibleHeightTask(this)).intValue();
      } else {
         return this.contents.D.g();
      }
   }

   @Override
   public final int getScrollRange() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new ScrollRangeTask(this)).intValue();
      } else {
         return this.contents.D.h();
      }
   }

   @Override
   public final void flingScrollStop() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new StopTask(this));
      } else {
         this.contents.D.i();
      }
   }

   @Override
   public final boolean canZoomIn() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new CanZoomInTask(this)).booleanValue();
      } else {
         return true;
      }
   }

   @Override
   public final AccessibilityNodeProvider getAccessibilityNodeProvider() {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new AccessibilityNodeProviderTask(this));
      } else {
         return this.contents.D.j();
      }
   }

   @Override
   public final boolean isFocusedView() {
      // A view without a parent is reported as not focused. Otherwise WebMessage3.superIsFocused
      // is asked about the holder's owner view.
      return this.webView.getParent() != null ? WebMessage3.superIsFocused(this.webViewHolder.owner) : false;
   }

   /**
    * Never posts: any caller off the UI thread gets the IllegalStateException from
    * assertOnUiThread.
    */
   @Override
   public final void requestFocus() {
      this.factoryProvider.startYourEngines(false);
      this.assertOnUiThread();
      this.contents.G();
   }

   @Override
   public final void clearViewFocus() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ClearViewFocusTask(this));
      } else {
         this.contents.H();
      }
   }

   @Override
   public final void enableAttached() {
      this.contents.G = true;
   }

   @Override
   public final void disableAttached() {
      this.contents.G = false;
   }

   /**
    * Returns null when contents.a(1) is true. Otherwise the native certificate is converted
    * through dw.a.
    */
   @Override
   public final SslCertificate getCertificate() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new CertificateTask(this));
      } else {
         AwContents contents = this.contents;
         if (contents.a(1)) {
            return null;
         } else {
            return org.chromium.android_webview.dw.a(contents.nativeGetCertificate(contents.b_3));
         }
      }
   }

   /**
    * Has no thread check. The policy reaches native code and then contents.I() runs, both skipped
    * when contents.a(0) is true.
    */
   @Override
   public final void setWebViewMemoryPolicy(int policy) {
      AwContents contents = this.contents;
      if (!contents.a(0)) {
         contents.nativeSetWebViewMemoryPolicy(contents.b_3, policy);
         contents.I();
      }
   }

   /**
    * Ignored until contents exists, so calls that arrive before initForReal are dropped.
    */
   @Override
   public final void trimMemory(int level) {
      if (this.contents != null) {
         if (this.threadEnforcer.checkNeedsPost()) {
            this.factoryProvider.addTask(new TrimMemoryTask(this, level));
         } else {
            AwContents.p();
         }
      }
   }

   @Override
   public void extractSmartClipData(int x, int y, int width, int height) {
      this.assertOnUiThread();
      this.contents.extractSmartClipData(x, y, width, height);
   }

   /**
    * Null-safe, so a call before initForReal is a no-op.
    */
   @Override
   public final void setAwContentsFlag(boolean enabled) {
      AwContents contents = this.contents;
      if (contents != null) {
         contents.K = enabled;
      }
   }

   /**
    * With bfcache on, the answer comes from hasNextEntry on the manager's history.
    */
   @Override
   public final boolean canNavigateForward() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new HasPageStateTask(this)).booleanValue();
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).history.hasNextEntry();
      } else {
         return this.contents.t();
      }
   }

   @Override
   public final void pauseTimers() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new PauseTimersTask(this));
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         WebViewNavigationManager.forWebView(this.webView).goForward();
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.g.d();
         }
      }
   }

   /**
    * Returns null when contents.a(1) is true. Otherwise it wraps the native capture in an
    * AwPicture, sized from the two values contents.n supplies.
    */
   @Override
   public final Picture capturePicture() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new CapturePictureTask(this));
      } else {
         AwContents contents = this.contents;
         if (contents.a(1)) {
            return null;
         } else {
            return new AwPicture(contents.nativeCapturePicture(contents.b_3, contents.n.a(), contents.n.b()));
         }
      }
   }

   @Override
   public final float getScale() {
      this.factoryProvider.startYourEngines(true);
      return this.contents.z();
   }

   @Override
   public final void clearFormData() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ClearFormDataTask(this));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.m.a();
         }
      }
   }

   /**
    * The native call refreshes contents.w before it is read. When contents.a(1) is true, the
    * shared hitTestResult is returned with whatever it last held.
    */
   @Override
   public final WebMessage3.HitTestData getHitTestResult() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new GetHitTestResultTask(this));
      } else {
         AwContents contents = this.contents;
         AwContents.n hitTestData;
         if (contents.a(1)) {
            hitTestData = null;
         } else {
            contents.nativeUpdateLastHitTestData(contents.b_3);
            hitTestData = contents.w;
         }

         if (hitTestData == null) {
            return this.hitTestResult;
         } else {
            WebMessage3.HitTestData result = this.hitTestResult;
            result.type = hitTestData.a;
            result.extra = hitTestData.b;
            return result;
         }
      }
   }

   /**
    * With bfcache on, a null URL or one starting with "data:" is replaced by the manager's current
    * URL. For example, if contents reports "data:text/html;base64,..." the caller gets the
    * manager's URL instead. With bfcache off, the contents value is returned unchanged, including
    * null.
    */
   @Override
   public final String getUrl() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new GetUrlTask(this));
      } else {
         String url = this.contents.n();
         return (url == null || url.startsWith("data:")) && WebViewNavigationManager.isBfCacheEnabled()
               ? WebViewNavigationManager.forWebView(this.webView).getCurrentUrl() : url;
      }
   }

   @Override
   public final String getTitle() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new GetTitleTask(this));
      } else {
         String title = this.contents.w();
         return (title == null || title.startsWith("data:")) && WebViewNavigationManager.isBfCacheEnabled()
               ? WebViewNavigationManager.forWebView(this.webView).getCurrentUrl() : title;
      }
   }

   @Override
   public final String getOriginalUrl() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new GetOriginalUrlTask(this));
      } else {
         return this.contents.y();
      }
   }

   @Override
   public final Bitmap getFavicon() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new GetFaviconTask(this));
      } else {
         return this.contents.m();
      }
   }

   /**
    * Reports 100 before any contents exists.
    */
   @Override
   public final int getProgress() {
      AwContents contents = this.contents;
      return contents == null ? 100 : contents.l();
   }

   /**
    * Returns 0 before contents exists or when contents.a(1) is true. Otherwise the float width is
    * rounded up, so 980.2 becomes 981.
    */
   @Override
   public final int getContentWidth() {
      AwContents contents = this.contents;
      if (contents == null) {
         return 0;
      } else if (contents.a(1)) {
         return 0;
      } else {
         return (int) Math.ceil(contents.B);
      }
   }

   @Override
   public void setSmartClipResultHandler(Handler resultHandler) {
      this.assertOnUiThread();
      this.contents.setSmartClipResultHandler(resultHandler);
   }

   /**
    * Same rules as getContentWidth, applied to contents.A: for example, 1500.01 becomes 1501.
    */
   @Override
   public final int getContentHeight() {
      AwContents contents = this.contents;
      if (contents == null) {
         return 0;
      } else if (contents.a(1)) {
         return 0;
      } else {
         return (int) Math.ceil(contents.A);
      }
   }

   @Override
   public final void goOnline() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new GoOnlineTask(this));
      } else {
         if (!this.contents.a(1)) {
            ContentViewStaticsImpl.a(true);
         }
      }
   }

   @Override
   public final void goOffline() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new GoOfflineTask(this));
      } else {
         if (!this.contents.a(1)) {
            ContentViewStaticsImpl.a(false);
         }
      }
   }

   @Override
   public final void resumeWebView() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ResumeWebViewTask(this));
      } else {
         this.contents.u();
      }
   }

   @Override
   public final void pauseWebView() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new PauseWebViewTask(this));
      } else {
         this.contents.v();
      }
   }

   @Override
   public final void resumeTimers() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ResumeTimersTask(this));
      } else {
         AwContents.J();
      }
   }

   /**
    * With bfcache on, the history is trimmed to the current entry and the method returns before
    * the contents path runs.
    */
   @Override
   public final void clearHistory() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ClearHistoryTask(this));
      } else {
         if (WebViewNavigationManager.isBfCacheEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.forWebView(this.webView);
            manager.notifyHistoryChanged();
            BackForwardList history = manager.history;
            // Skipped for an empty list, where reading the current index would throw. For example,
            // entries [4, 7, 9] with currentIndex 1 become [7] with currentIndex 0, after
            // destroyOtherEntries has run.
            if (history.size() != 0) {
               history.destroyOtherEntries();
               // Keep only the current entry.
               Integer currentEntry = history.entries.get(history.currentIndex);
               history.entries.clear();
               history.entries.add(currentEntry);
               history.currentIndex = 0;
            }

            return;
         }

         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.g.h();
         }
      }
   }

   /**
    * With bfcache on, every cached entry that is neither attached nor destroyed is reloaded. The
    * native notification then goes to the active contents unless contents.a(0) is true.
    */
   @Override
   public final void onFontDownloadFinished(boolean success) {
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         BackForwardList history = WebViewNavigationManager.forWebView(this.webView).history;
         for (Integer entryId : history.entries) {
            HistoryEntry entry = history.entryCache.getEntry(entryId);
            if (!entry.attached && !entry.isDestroyed()) {
               history.reloadEntry(entry);
            }
         }
      }

      AwContents contents = this.contents;
      if (!contents.a(0)) {
         contents.nativeFontDownloadFinished(contents.b_3, success);
      }
   }

   /**
    * With bfcache on, the answer comes from hasPreviousEntry on the manager's history.
    */
   @Override
   public final boolean canNavigateBack() {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new CanRestoreStateTask(this)).booleanValue();
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).history.hasPreviousEntry();
      } else {
         return this.contents.s();
      }
   }

   /**
    * Runs only after setInitialScale has recorded a scale and while earlier contents exist. The
    * recorded percentage is then applied to the replacement contents.
    */
   public final void applyInitialScale(AwContents newContents) {
      if (this.initialScaleSet && this.contents != null) {
         if (this.threadEnforcer.checkNeedsPost()) {
            this.factoryProvider.addTask(new RestorePendingStateTask(this, newContents));
         }

         newContents.c(this.initialScale);
      }
   }

   /**
    * Blocks off the UI thread. On it, the call returns false when contents.a(1) is true; otherwise
    * the target offset is computed from contents.n.
    */
   @Override
   public final boolean pageDown(boolean bottom) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new PageDownTask(this, bottom)).booleanValue();
      } else {
         AwContents contents = this.contents;
         if (contents.a(1)) {
            return false;
         } else {
            org.chromium.android_webview.bf scrollHelper = contents.n;
            int scrollX = scrollHelper.a.a();
            int scrollY = scrollHelper.a.b();
            // With bottom set, the target y is whatever scrollHelper.b() returns, and x stays at
            // the current scroll x.
            if (bottom) {
               return scrollHelper.c(scrollX, scrollHelper.b());
            } else {
               // Steps by the height in scrollHelper.g minus 24 when it exceeds 48, and by half of
               // it otherwise. For example, a height of 800 at scrollY 100 gives 876, while a
               // height of 40 steps by 20.
               int pageHeight = scrollHelper.g;
               return scrollHelper.c(scrollX, scrollY + (pageHeight > 48 ? pageHeight - 24 : pageHeight / 2));
            }
         }
      }
   }

   @Override
   public final void reloadCurrentPage() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new LoadFaviconTask(this));
      } else {
         // With bfcache on and a pending page present, any running URL task is cancelled, a new
         // UrlLoadTask for the pending page's URL starts on the thread pool, and history listeners
         // are notified. Without a pending page nothing happens.
         if (WebViewNavigationManager.isBfCacheEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.forWebView(this.webView);
            HistoryEntry pendingPage = manager.pendingPage;
            if (pendingPage != null) {
               String url = pendingPage.getUrl();
               manager.cancelUrlTask();
               manager.urlTask = manager.new UrlLoadTask(url);
               manager.urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
               manager.notifyHistoryChanged();
            }
         }
      }
   }

   @Override
   public final void reload() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ReloadTask(this));
      } else {
         this.contents.r();
      }
   }

   /**
    * A null bundle returns null without touching contents. With bfcache on, the manager restores
    * the state.
    */
   @Override
   public final HistoryList restoreState(Bundle inState) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new RestoreStateTask(this, inState));
      } else if (inState == null) {
         return null;
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).restoreState(inState);
      } else {
         AwContents contents = this.contents;
         boolean destroyed = contents.a(1);
         boolean restored = false;
         if (!destroyed && inState != null) {
            // Reads the same key that saveState writes. A missing array leaves restored false, so
            // null is returned.
            byte[] state = inState.getByteArray("WEBVIEW_CHROMIUM_STATE");
            if (state != null) {
               restored = contents.nativeRestoreFromOpaqueState(contents.b_3, state);
               if (restored) {
                  contents.h.e(contents.f.g());
               }
            }
         }

         // On success the caller gets a fresh copy of the history rather than a value the native
         // restore produced.
         return !restored ? null : this.copyBackForwardList();
      }
   }

   /**
    * Queued off the UI thread. On it, the search step is skipped when contents.a(1) is true.
    */
   @Override
   public final void findNext(boolean forward) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new FindNextTask(this, forward));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.nativeFindNext(contents.b_3, forward);
         }
      }
   }

   @Override
   public final void initializeProvider() {
      long startTime = SystemClock.elapsedRealtime();
      // Captured before startYourEngines runs, so the histogram in the finally block records
      // whether awInit was already initialized when the call began.
      boolean coldStart = !this.factoryProvider.awInit.initialized;

      try (org.chromium.android_webview.du initTrace = org.chromium.android_webview.du.a("WebViewChromium.init")) {
         // Apps targeting below 18 get no UI-thread assertion. Their engine start happens here
         // only on the main looper and only when awInit is not yet initialized.
         if (this.targetSdkVersion < 18) {
            if (!this.factoryProvider.awInit.initialized && Looper.myLooper() == Looper.getMainLooper()) {
               this.factoryProvider.startYourEngines(true);
            }
         } else {
            // Apps targeting 18 or above start with startYourEngines(false) and must be on the UI
            // thread, or assertOnUiThread throws and the catch below turns that into a native
            // crash.
            this.factoryProvider.startYourEngines(false);
            try (org.chromium.android_webview.du threadCheckTrace = org.chromium.android_webview.du.a("WebViewChromium.checkThreadInsideInit")) {
               this.assertOnUiThread();
            }
         }

         try (org.chromium.android_webview.du adapterTrace = org.chromium.android_webview.du.a("WebViewChromiumFactoryProvider.createWebViewContentsClientAdapter")) {
            this.clientAdapter = this.factoryProvider.createWebViewContentsClientAdapter(this.webView, this.context);
         }

         try (org.chromium.android_webview.du settingsTrace = org.chromium.android_webview.du.a("WebViewChromium.ContentSettingsAdapter")) {
            this.settings = new SettingsAdapter(new AwSettings(this.context));
         }

         // Defaults set before any contents exist: mixed content mode 0 and third-party cookies
         // on.
         this.settings.setMixedContentMode(0);
         this.settings.setAcceptThirdPartyCookies(true);
         // Each flag change below happens under the awSettings.d lock, and ac.a() runs only when
         // the flag actually flips, so a repeated initialisation sends no extra notifications.
         if (this.targetSdkVersion < 21) {
            AwSettings awSettings = this.settings.awSettings;
            synchronized (awSettings.d) {
               if (!awSettings.C) {
                  awSettings.C = true;
                  awSettings.ac.a();
               }
            }
         }

         // Apps that target at least P get both the K and the L flag set, each through its own
         // locked change-and-notify block.
         if (BuildInfo.targetsAtLeastP()) {
            AwSettings awSettings = this.settings.awSettings;
            synchronized (awSettings.d) {
               if (!awSettings.K) {
                  awSettings.K = true;
                  awSettings.ac.a();
               }
            }

            AwSettings awSettingsForL = this.settings.awSettings;
            synchronized (awSettingsForL.d) {
               if (!awSettingsForL.L) {
                  awSettingsForL.L = true;
                  awSettingsForL.ac.a();
               }
            }
         }

         if (this.multiProcessEnabled) {
            // Turn off the platform WebView thread check for multi-process use.
            try {
               // Sets the static field with a null receiver through reflection. Any lookup or
               // access failure is ignored, and the platform check then stays as it was.
               Field threadCheckField = Class.forName("android.webkit.WebView").getDeclaredField("sEnforceThreadChecking");
               threadCheckField.setAccessible(true);
               threadCheckField.setBoolean(null, false);
               threadCheckField.setAccessible(false);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException ignored) {
            }
         }

         // Queued through the factory with false, so it runs whenever the factory drains its task
         // queue.
         this.factoryProvider.addTask(new ResumeTask(this, false));
      } catch (Throwable t) {
         t.printStackTrace();
         SysUtils.nativeTurnIntoNativeCrash("WebViewChromium.init Exception:" + t.toString());
      } finally {
         // The histogram is recorded only when awInit ended up initialized, under a name ending in
         // Cold or Warm chosen by the state captured at entry.
         if (this.factoryProvider.awInit.initialized) {
            new CachedMetrics.TimesHistogramSample(new StringBuilder("Android.WebView.Startup.CreationTime.Stage2.ProviderInit.")
                  .append(coldStart ? "Cold" : "Warm").toString(), TimeUnit.MILLISECONDS)
                  .record(SystemClock.elapsedRealtime() - startTime);
         }
      }
   }

   /**
    * Off the UI thread it posts directly through ThreadUtils instead of the factory queue. On the
    * UI thread it applies the scale and records it, so applyInitialScale can replay it later.
    */
   @Override
   public final void setInitialScale(int scaleInPercent) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         ThreadUtils.postOnUiThread(new SetInitialScaleTask(this, scaleInPercent));
      } else {
         this.contents.c(scaleInPercent);
         this.initialScaleSet = true;
         this.initialScale = scaleInPercent;
      }
   }

   /**
    * Null and "" both become "text/html". Any other value passes through unchanged.
    */
   private static String nullToDefaultMimeType(String mimeType) {
      return TextUtils.isEmpty(mimeType) ? "text/html" : mimeType;
   }

   /**
    * On the UI thread the name goes to the object returned by contents.e(), which
    * addJavascriptInterface also writes through. The call is skipped when contents.a(1) is true.
    */
   @Override
   public final void removeJavascriptInterface(String interfaceName) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetDefaultTextEncodingTask(this, interfaceName));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.e().a(interfaceName);
         }
      }
   }

   @Override
   public final void setTextZoom(int textZoom) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetTextZoomTask(this, textZoom));
      } else {
         this.contents.e(textZoom);
      }
   }

   @Override
   public final void goBack() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ClearCachesTask(this));
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         WebViewNavigationManager.forWebView(this.webView).goBack();
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.g.c();
         }
      }
   }

   @Override
   public final void clearCache(boolean includeDiskFiles) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ClearCacheTask(this, includeDiskFiles));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.nativeClearCache(contents.b_3, includeDiskFiles);
         }
      }
   }

   @Override
   public final void setPluginsEnabled(boolean enabled) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetPluginsEnabledTask(this, enabled));
      } else {
         this.contents.a(enabled);
      }
   }

   /**
    * Has no thread check. The int is widened to float, and the bj notification is posted only when
    * the stored value differs, all under the awSettings.d lock.
    */
   @Override
   public final void setZoomFactor(int factor) {
      AwSettings awSettings = this.settings.awSettings;
      float value = factor;
      synchronized (awSettings.d) {
         if (awSettings.H != value) {
            awSettings.H = value;
            awSettings.ac.a(new org.chromium.android_webview.bj(awSettings));
         }
         return;
      }
   }

   /**
    * Null or empty baseUrl and historyUrl both become "about:blank". For example, data null,
    * mimeType "" and baseUrl null give content "", type "text/html", and a base URL of
    * "about:blank".
    */
   private static LoadUrlParams buildDataParams(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
      String content = nullToEmpty(data);
      String type = nullToDefaultMimeType(mimeType);
      String url;
      if (TextUtils.isEmpty(baseUrl)) {
         url = "about:blank";
      } else {
         url = baseUrl;
      }

      String history;
      if (TextUtils.isEmpty(historyUrl)) {
         history = "about:blank";
      } else {
         history = historyUrl;
      }

      LoadUrlParams params;
      // A data: base URL passes the content through as it is. The base64 flag is set only when
      // encoding equals "base64" exactly, and the charset is passed only when the content is not
      // base64.
      if (url.startsWith("data:")) {
         boolean isBase64 = "base64".equals(encoding);
         params = LoadUrlParams.a(content, type, isBase64, url, history, !isBase64 ? encoding : null);
      } else {
         try {
            // Any other base URL gets the content as UTF-8 bytes encoded with Base64 flags 0,
            // marked as base64, with charset "utf-8". So "hi" is sent as "aGk=" followed by the
            // line break that flag 0 adds.
            params = LoadUrlParams.a(Base64.encodeToString(content.getBytes("utf-8"), 0), type, true, url, history, "utf-8");
         } catch (UnsupportedEncodingException e) {
            // Logged and turned into null, which makes loadDataWithBaseUrlInternal return false so
            // the caller falls back to contents.
            Log.wtf(TAG, "Unable to load data string %s", content, e);
            return null;
         }
      }
      return params;
   }

   @Override
   public final void findAllAsync(String searchString) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new FindAllTask(this, searchString));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.nativeFindAllAsync(contents.b_3, searchString);
         }
      }
   }

   @Override
   public final void onWindowVisibilityChanged(int visibility) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetLayerTypeTask(this, visibility));
      } else {
         if (WebViewNavigationManager.isBfCacheEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.forWebView(this.webView);
            // A visibility of 0 is View.VISIBLE. In that case the current history entry is marked
            // attached, unless it is missing or destroyed.
            if (visibility == 0) {
               HistoryEntry currentEntry = manager.history.getCurrentEntry();
               if (currentEntry != null && !currentEntry.isDestroyed()) {
                  currentEntry.attached = true;
               }
            }
         }

         // Always forwarded to the contents, whether bfcache is on or off.
         this.contents.g(visibility);
      }
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new HandleTouchEventTask(this, event)).booleanValue();
      } else {
         AwContents contents = this.contents;
         // Returns false, so the event is not consumed, when contents.a(0) is true.
         if (contents.a(0)) {
            return false;
         } else {
            return contents.D.c(event);
         }
      }
   }

   /**
    * Returns false when bfcache is off, which makes loadUrl fall back to contents. A null header
    * map leaves the params' own headers as they are.
    */
   boolean loadUrlInternal(String url, Map<String, String> additionalHttpHeaders) {
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         LoadUrlParams params = new LoadUrlParams(url);
         if (additionalHttpHeaders != null) {
            params.e = additionalHttpHeaders;
         }

         return WebViewNavigationManager.forWebView(this.webView).loadUrl(params);
      } else {
         return false;
      }
   }

   /**
    * Never posts: it asserts the UI thread. The exporter is created once and cached in contents.C,
    * and it is bound to the native side only at creation. When contents.a(1) is true, the adapter
    * is built around a null exporter.
    */
   @Override
   public final PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
      this.assertOnUiThread();
      AwContents contents = this.contents;
      AwPdfExporter exporter;
      if (contents.a(1)) {
         exporter = null;
      } else {
         if (contents.C == null) {
            ViewGroup container = contents.d;
            contents.C = new AwPdfExporter(container);
            contents.nativeCreatePdfExporter(contents.b_3, contents.C);
         }

         exporter = contents.C;
      }

      return new org.chromium.android_webview.ba(exporter, documentName);
   }

   /**
    * Always replaces the params' headers with a single form-urlencoded Content-Type. Returns false
    * when bfcache is off, so postUrl falls back to contents.
    */
   boolean postDataInternal(String url, byte[] postData) {
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         LoadUrlParams params = LoadUrlParams.a(url, postData);
         Map<String, String> headers = new HashMap<>();
         headers.put("Content-Type", "application/x-www-form-urlencoded");
         params.e = headers;
         return WebViewNavigationManager.forWebView(this.webView).loadUrl(params);
      } else {
         return false;
      }
   }

   /**
    * Has no thread check and uses the b(1) guard. Returns false when the guard trips or when no
    * ImeAdapterImpl exists for the web contents.
    */
   @Override
   public final boolean onImeKeyEvent(int keyCode, KeyEvent event) {
      AwContents contents = this.contents;
      if (!contents.b(1)) {
         org.chromium.content_public.browser.d imeAdapter = ImeAdapterImpl.a(contents.f);
         if (imeAdapter != null) {
            return imeAdapter.a(keyCode, event);
         }
      }

      return false;
   }

   /**
    * The body is sent as base64 only when encoding equals "base64" exactly. Null data and mime
    * type are normalised as in buildDataParams.
    */
   final boolean loadDataInternal(String data, String mimeType, String encoding) {
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         LoadUrlParams params = LoadUrlParams.a(nullToEmpty(data), nullToDefaultMimeType(mimeType), "base64".equals(encoding));
         return WebViewNavigationManager.forWebView(this.webView).loadUrl(params);
      } else {
         return false;
      }
   }

   /**
    * Off the UI thread the whole teardown is queued. On it, the steps run in the order below,
    * ending with contents.f().
    */
   @Override
   public final void destroy() {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new DestroyTask(this));
      } else {
         AwSettings awSettings = this.settings.awSettings;
         org.chromium.android_webview.bs settingsObserver = awSettings.ae;
         // The observer field is cleared after removal, so a repeated destroy skips this step.
         if (settingsObserver != null) {
            GlobalSettings.getInstance().removeObserver(settingsObserver);
            awSettings.ae = null;
         }

         WebViewRenderViewManager.b(this.webView);
         if (WebViewNavigationManager.isBfCacheEnabled()) {
            WebViewNavigationManager.destroy(this.webView);
         }

         // Client callbacks are cleared before contents.f(), so nothing the contents report during
         // teardown reaches the chrome client, download listener, picture, find or view listeners.
         // invalidateOnly is also set to true.
         WebContentsHost adapter = this.clientAdapter;
         adapter.chromeClient = null;
         adapter.setDownloadListener((DownloadCallback) null);
         adapter = this.clientAdapter;
         adapter.pictureListener = null;
         adapter.invalidateOnly = true;
         adapter.findListener = null;
         adapter.viewListener = null;
         this.contents.f();
      }
   }

   /**
    * Runs in the foreground with no result callback.
    */
   @Override
   public final void executeJavascript(String script) {
      this.executeJavascript(script, false, null);
   }

   /**
    * Mirrors pageDown: with top set the target y is 0. Otherwise the view moves up by the height
    * minus 24, or by half the height when it is 48 or less. For example, a height of 800 at
    * scrollY 1000 gives 224, and a height of 41 moves up by 20, because integer division truncates
    * toward zero.
    */
   @Override
   public final boolean pageUp(boolean top) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new PageUpTask(this, top)).booleanValue();
      } else {
         AwContents contents = this.contents;
         if (contents.a(1)) {
            return false;
         } else {
            org.chromium.android_webview.bf scrollHelper = contents.n;
            int scrollX = scrollHelper.a.a();
            int scrollY = scrollHelper.a.b();
            if (top) {
               return scrollHelper.c(scrollX, 0);
            } else {
               int pageHeight = scrollHelper.g;
               return scrollHelper.c(scrollX, scrollY + (pageHeight > 48 ? -pageHeight + 24 : -pageHeight / 2));
            }
         }
      }
   }

   /**
    * Walks from the client's class up to, but not including, WebChromeClient, using
    * getDeclaredMethod so each class's own declarations are checked. It stops early once both
    * methods are found. A client that overrides only onShowCustomView gives false, and so does a
    * null client.
    */
   private static boolean hasCustomViewMethods(WebChromeClient client) {
      if (client == null) {
         return false;
      } else {
         boolean hasShow = false;
         boolean hasHide = false;

         for (Class clientClass = client.getClass(); clientClass != WebChromeClient.class && (!hasShow || !hasHide); clientClass = clientClass.getSuperclass()) {
            if (!hasShow) {
               try {
                  clientClass.getDeclaredMethod("onShowCustomView", View.class, WebChromeClient.CustomViewCallback.class);
                  hasShow = true;
               } catch (NoSuchMethodException ignored) {
               }
            }

            if (!hasHide) {
               try {
                  clientClass.getDeclaredMethod("onHideCustomView");
                  hasHide = true;
               } catch (NoSuchMethodException ignored) {
               }
            }
         }

         return hasShow && hasHide;
      }
   }

   /**
    * Queued off the UI thread. On it, the response Message goes to native code, unless
    * contents.a(1) is true.
    */
   @Override
   public final void documentHasImages(Message response) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new CheckDocumentHasImagesTask(this, response));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.nativeDocumentHasImages(contents.b_3, response);
         }
      }
   }

   /**
    * Blocks for the result off the UI thread. On it, the key is handed to contents.D.
    */
   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new HandleKeyDownTask(this, keyCode, event)).booleanValue();
      } else {
         return this.contents.D.a(keyCode, event);
      }
   }

   @Override
   public final boolean onGenericMotionEvent(MotionEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new HandleGenericMotionTask(this, event)).booleanValue();
      } else {
         return this.contents.D.b(event);
      }
   }

   /**
    * Blocks off the UI thread even though nothing is returned, so the measure has finished before
    * the caller continues.
    */
   @Override
   @SuppressLint("DrawAllocation")
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new SetScrollPositionTask(this, widthMeasureSpec, heightMeasureSpec));
      } else {
         this.contents.D.a(widthMeasureSpec, heightMeasureSpec);
      }
   }

   /**
    * Passing the current instance is a no-op that returns false. Otherwise threadEnforcer is
    * updated first, and then the view visibility, the window visibility and the remembered focus
    * state are pushed onto the new contents.
    */
   public final boolean setAwContents(AwContents newContents) {
      if (newContents == this.contents) {
         return false;
      } else {
         this.contents = newContents;
         this.threadEnforcer.setAwContentsOnUiThread(this.contents);
         AwContents current = this.contents;
         AbsoluteLayout view = this.webView;
         current.a(view, view.getVisibility());
         this.contents.g(this.webView.getWindowVisibility());
         this.contents.b(this.windowFocused);
         return true;
      }
   }

   /**
    * Has no thread check and is skipped when contents.b(1) is true.
    */
   @Override
   public final void postArMessage(String channel, String message) {
      AwContents contents = this.contents;
      if (!contents.b(1)) {
         contents.nativeArMsgChannel(contents.b_3, channel, message);
      }
   }

   /**
    * With bfcache on, the manager moves by the given offset: for example, -2 goes two entries
    * back.
    */
   @Override
   public final void goBackOrForward(int steps) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetOverscrollModeTask(this, steps));
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         WebViewNavigationManager.forWebView(this.webView).goToOffset(steps);
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.g.b(steps);
         }
      }
   }

   /**
    * Thread handling happens twice: once for this view through threadEnforcer, and once inside the
    * database through LegacyUiPoster.isNotUiThread. Both paths block until the pair is returned.
    */
   @Override
   public final String[] getHttpAuthUsernamePassword(String host, String realm) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new QueryStringsTask(this, host, realm));
      } else {
         LegacyUiPoster database = (LegacyUiPoster) this.factoryProvider.getWebViewDatabase(this.context);
         if (LegacyUiPoster.isNotUiThread()) {
            return database.factoryProvider.runOnUiThreadBlocking(new QueryStringsCallable(database, host, realm));
         } else {
            return database.chromiumWebView.a(host, realm);
         }
      }
   }

   /**
    * A null message is ignored. Otherwise the hit-test data is refreshed, w.e is stored under
    * "url", and the message is sent to its target.
    */
   @Override
   public final void requestImageRef(Message message) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new RequestFocusNodeHrefTask(this, message));
      } else {
         AwContents contents = this.contents;
         if (message != null && !contents.a(1)) {
            contents.nativeUpdateLastHitTestData(contents.b_3);
            Bundle data = message.getData();
            data.putString("url", contents.w.e);
            message.setData(data);
            message.sendToTarget();
         }
      }
   }

   /**
    * A null bundle returns null. With bfcache on, the manager writes the state. Otherwise the
    * native opaque state is stored under the key that restoreState reads.
    */
   @Override
   public final HistoryList saveState(Bundle outState) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new SaveStateTask(this, outState));
      } else if (outState == null) {
         return null;
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).saveState(outState);
      } else {
         AwContents contents = this.contents;
         boolean destroyed = contents.a(1);
         boolean saved = false;
         if (!destroyed && outState != null) {
            byte[] state = contents.nativeGetOpaqueState(contents.b_3);
            if (state != null) {
               outState.putByteArray("WEBVIEW_CHROMIUM_STATE", state);
               saved = true;
            }
         }

         // Returns null when the native side produced no bytes or when contents.a(1) is true.
         // Otherwise it returns a fresh history copy.
         return !saved ? null : this.copyBackForwardList();
      }
   }

   @Override
   public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new DispatchScrollTask(this, width, height, oldWidth, oldHeight));
      } else {
         // Only the new width and height are forwarded; the old values are dropped on the direct
         // path.
         this.contents.D.b(width, height);
      }
   }

   /**
    * A null handler is replaced by a fresh DefaultDialogHandler, so the adapter never holds null.
    */
   @Override
   public final void setDialogHandler(DefaultDialogHandler handler) {
      WebContentsHost adapter = this.clientAdapter;
      if (handler != null) {
         adapter.dialogHandler = handler;
      } else {
         adapter.dialogHandler = new DefaultDialogHandler();
      }
   }

   // Adds the load time header, and the first-load flag until the first load was issued.
   private void appendLoadFlags(Map<String, String> headers, String url) {
      // Skipped for a null map, a null URL, or a javascript: URL. l_wlu is the current epoch time
      // in milliseconds as a decimal string, and l_lfw is "true". A first load to a javascript:
      // URL still clears loadFlagNeeded in the caller, so l_lfw is then never sent.
      if (headers != null && url != null && !url.startsWith("javascript:")) {
         headers.put("l_wlu", Long.toString(System.currentTimeMillis()));
         if (this.loadFlagNeeded) {
            headers.put("l_lfw", Boolean.toString(true));
         }
      }
   }

   /**
    * A caller-supplied header map is modified in place by appendLoadFlags. Only a null map is
    * replaced by a new one.
    */
   @Override
   public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
      WebViewLogger.getInstance().ucLog(TAG, "loadUrlWithHeaders " + url);
      AwContents contents = this.contents;
      if (contents != null) {
         // contents.a(url) runs before the thread check, on whatever thread the caller is on,
         // whenever contents exists.
         contents.a(url);
      }

      if (additionalHttpHeaders == null) {
         additionalHttpHeaders = new HashMap<>();
      }

      this.appendLoadFlags(additionalHttpHeaders, url);
      this.factoryProvider.startYourEngines(true);
      this.loadFlagNeeded = false;
      if (this.threadEnforcer.checkNeedsPost()) {
         // Only apps targeting below 18 are expected to reach this branch. The assert runs only
         // when assertions are enabled.
         assert this.targetSdkVersion < 18;

         this.factoryProvider.addTask(new MapEventTask(this, url, additionalHttpHeaders));
      } else {
         // The bfcache path is tried first. Contents handle the load only when loadUrlInternal
         // returns false.
         if (!this.loadUrlInternal(url, additionalHttpHeaders)) {
            this.contents.a(url, additionalHttpHeaders);
         }
      }
   }

   /**
    * Same flow as the header variant, with a new map that carries only the flags appendLoadFlags
    * adds.
    */
   @Override
   public final void loadUrl(String url) {
      WebViewLogger.getInstance().ucLog(TAG, "loadUrl " + url);
      AwContents contents = this.contents;
      if (contents != null) {
         contents.a(url);
      }

      HashMap<String, String> headers = new HashMap<>();
      this.appendLoadFlags(headers, url);
      this.factoryProvider.startYourEngines(true);
      this.loadFlagNeeded = false;
      if (this.threadEnforcer.checkNeedsPost()) {
         assert this.targetSdkVersion < 18;

         this.factoryProvider.addTask(new MapEventRetryTask(this, url, headers));
      } else {
         if (!this.loadUrlInternal(url, headers)) {
            this.contents.a(url, headers);
         }
      }
   }

   /**
    * No load flags are added to posts, but loadFlagNeeded is still cleared.
    */
   @Override
   public final void postUrl(String url, byte[] postData) {
      this.factoryProvider.startYourEngines(true);
      this.loadFlagNeeded = false;
      if (this.threadEnforcer.checkNeedsPost()) {
         assert this.targetSdkVersion < 18;

         this.factoryProvider.addTask(new ByteDataTask(this, url, postData));
      } else {
         if (!this.postDataInternal(url, postData)) {
            this.contents.a(url, postData);
         }
      }
   }

   /**
    * Tries loadDataInternal first and falls back to contents with the raw arguments.
    */
   @Override
   public final void loadData(String data, String mimeType, String encoding) {
      this.factoryProvider.startYourEngines(true);
      this.loadFlagNeeded = false;
      if (this.threadEnforcer.checkNeedsPost()) {
         assert this.targetSdkVersion < 18;

         this.factoryProvider.addTask(new PostDataTask(this, data, mimeType, encoding));
      } else {
         if (!this.loadDataInternal(data, mimeType, encoding)) {
            this.contents.a(data, mimeType, encoding);
         }
      }
   }

   /**
    * Tries the bfcache path and falls back to contents with the original, un-normalised arguments.
    */
   @Override
   public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
      this.factoryProvider.startYourEngines(true);
      this.loadFlagNeeded = false;
      if (this.threadEnforcer.checkNeedsPost()) {
         assert this.targetSdkVersion < 18;

         this.factoryProvider.addTask(new LoadDataWithBaseUrlTask(this, baseUrl, data, mimeType, encoding, historyUrl));
      } else {
         if (!this.loadDataWithBaseUrlInternal(baseUrl, data, mimeType, encoding, historyUrl)) {
            this.contents.a(baseUrl, data, mimeType, encoding, historyUrl);
         }
      }
   }

   /**
    * Posts only when multiProcessEnabled is set. In single-process mode an off-thread caller
    * reaches assertOnUiThread and gets an IllegalStateException.
    */
   @Override
   public final void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
      if (this.multiProcessEnabled && this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new EvaluateJavascriptTask(this, script, resultCallback));
      } else {
         this.assertOnUiThread();
         this.contents.a(script, CallbackAdapters.fromValueCallback(resultCallback));
      }
   }

   /**
    * With bfcache on, the manager decides whether the offset is reachable: for example, -1 with no
    * earlier entry gives false.
    */
   @Override
   public final boolean canGoBackOrForward(int steps) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new ZoomByTask(this, steps)).booleanValue();
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).canGoToOffset(steps);
      } else {
         return this.contents.f(steps);
      }
   }

   @Override
   @TargetApi(23)
   public final void insertVisualStateCallback(long requestId, WebMessage3.ViewStateCallback callback) {
      // Has no thread check here. The callback is wrapped in a VisualStateAdapter and the request
      // id is passed through unchanged.
      this.threadEnforcer.insertVisualStateCallback(requestId, new VisualStateAdapter(this, callback));
   }

   /**
    * The listener setters write straight into clientAdapter, so they need initializeProvider to
    * have run first.
    */
   @Override
   public final void setFindListener(WebMessage3.FindListener listener) {
      this.clientAdapter.findListener = listener;
   }

   @Override
   public final void setDownloadListener(DownloadCallback listener) {
      this.clientAdapter.setDownloadListener(listener);
   }

   @Override
   public final void setViewListener(ViewListener listener) {
      this.clientAdapter.viewListener = listener;
   }

   /**
    * The result of hasCustomViewMethods is stored in awSettings.W under its lock, and ac.a() runs
    * only when the value changes. The client is stored afterwards.
    */
   @Override
   public final void setWebChromeClient(WebChromeClient client) {
      AwSettings awSettings = this.settings.awSettings;
      boolean supportsFullscreen = hasCustomViewMethods(client);
      synchronized (awSettings.d) {
         if (awSettings.W != supportsFullscreen) {
            awSettings.W = supportsFullscreen;
            awSettings.ac.a();
         }
      }

      this.clientAdapter.chromeClient = client;
   }

   @Override
   @TargetApi(23)
   public final void postMessageToMainFrame(WebMessage2 message, Uri targetOrigin) {
      // Ports are unwrapped from MessagePortAdapter, and the origin is passed as its string form.
      this.threadEnforcer.postMessageToMainFrame(message.getData(), targetOrigin.toString(), MessagePortAdapter.unwrapPorts(message.getPorts()));
   }

   /**
    * Asserts the UI thread and then returns true whatever the factor is.
    */
   @Override
   public final boolean zoomBy(float factor) {
      this.factoryProvider.startYourEngines(true);
      this.assertOnUiThread();
      this.contents.a(factor);
      return true;
   }

   @Override
   public final void autofill(SparseArray<AutofillValue> values) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new SetAutofillValuesTask(this, values));
      }

      AwContents.F();
   }

   @Override
   public final void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new ProvideStructureTask(this, structure, flags));
      } else {
         AwContents.E();
      }
   }

   /**
    * Off the UI thread it blocks until the structure is filled. On it, nothing happens when
    * contents.a(1) is true, and the structure gets zero children when contents.i.c is false.
    */
   @Override
   @TargetApi(23)
   public final void onProvideVirtualStructure(ViewStructure structure) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new FillStructureTask(this, structure));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            if (!contents.i.c) {
               structure.setChildCount(0);
            } else {
               org.chromium.content_public.browser.r.a(contents.f).a(structure);
            }
         }
      }
   }

   /**
    * Blocks off the UI thread so that the canvas is drawn before the call returns.
    */
   @Override
   @SuppressLint("DrawAllocation")
   public final void onDraw(Canvas canvas) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new DrawPageTask(this, canvas));
      } else {
         AwContents contents = this.contents;

         try {
            TraceEvent.begin("AwContents.onDraw");
            boolean hardwareAccelerated = canvas.isHardwareAccelerated();
            int defaultRasterType = 0;
            // A hardware-accelerated canvas turns the global UCBuild.IS_HW_ACCELERATED flag on.
            // Nothing here ever turns it back off.
            if (hardwareAccelerated && !UCBuild.IS_HW_ACCELERATED) {
               Log.w("AwContents", "UCBuild.IS_HW_ACCELERATED is not correct, fix it!");
               UCBuild.IS_HW_ACCELERATED = true;
            }

            contents.D.a(canvas);
            if (WebViewFPS.ENABLE) {
               // The raster type is reported only when WebViewFPS.ENABLE is set, with 0 used when
               // contents.b(0) is true.
               WebViewFPS.setRasterType(!contents.b(0) ? contents.nativeGetRasterType(contents.b_3) : defaultRasterType);
            }
         } finally {
            // The trace is ended in finally, so begin and end stay paired even when drawing
            // throws.
            TraceEvent.end("AwContents.onDraw");
         }
      }
   }

   /**
    * The superclass layout params are applied on the owner view first, and the contents are told
    * afterwards.
    */
   @Override
   public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
      this.factoryProvider.startYourEngines(false);
      this.assertOnUiThread();
      WebMessage3.superSetLayoutParams(this.webViewHolder.owner, layoutParams);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new ApplyLayoutParamsTask(this, layoutParams));
      } else {
         this.contents.l_2.a();
      }
   }

   @Override
   public final boolean onDragEvent(DragEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new HandleDragTask(this, event)).booleanValue();
      } else {
         return this.contents.D.a(event);
      }
   }

   /**
    * Off the UI thread it returns null instead of blocking, so no input connection is made there.
    */
   @Override
   public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return null;
      } else {
         return this.contents.D.a(outAttrs);
      }
   }

   @Override
   public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new SendMultiKeyEventTask(this, keyCode, repeatCount, event)).booleanValue();
      }
      return false;
   }

   @Override
   public final boolean onKeyUp(int keyCode, KeyEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new SendKeyDownTask(this, keyCode, event)).booleanValue();
      }
      return false;
   }

   /**
    * Ignored until contents exists. The changed view and its visibility are passed through as they
    * are.
    */
   @Override
   public final void onVisibilityChanged(View changedView, int visibility) {
      if (this.contents != null) {
         if (this.threadEnforcer.checkNeedsPost()) {
            this.factoryProvider.addTask(new UpdateEmbedViewTask(this, changedView, visibility));
         } else {
            this.contents.a(changedView, visibility);
         }
      }
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new HandleKeyUpTask(this, event)).booleanValue();
      } else {
         return this.contents.D.a(event);
      }
   }

   @Override
   public final boolean onHoverEvent(MotionEvent event) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new HandleTouchTask(this, event)).booleanValue();
      } else {
         return this.contents.D.a(event);
      }
   }

   /**
    * contents.D.a() runs before the superclass focus request, whose result is what this method
    * returns.
    */
   @Override
   public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new MoveFocusTask(this, direction, previouslyFocusedRect)).booleanValue();
      } else {
         this.contents.D.a();
         return WebMessage3.superRequestFocus(this.webViewHolder.owner, direction, previouslyFocusedRect);
      }
   }

   /**
    * Blocks off the UI thread. On it, the call returns false when contents.a(1) is true or when
    * the child belongs to an embedded container.
    */
   @Override
   public final boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
      this.factoryProvider.startYourEngines(false);
      if (this.threadEnforcer.checkNeedsPost()) {
         return this.factoryProvider.runOnUiThreadBlocking(new ScrollChildRectIntoViewTask(this, child, rect, immediate)).booleanValue();
      } else {
         AwContents contents = this.contents;
         if (contents.a(1)) {
            return false;
         } else {
            org.chromium.android_webview.cm embedViews = contents.M;
            // Embedded views are not scrolled into view.
            boolean embedded = false;
            if (embedViews != null) {
               // Searches both container lists of contents.M, list a first. A match in either list
               // stops the search.
               for (EmbedViewContainer container : embedViews.a) {
                  if (container.e == child) {
                     embedded = true;
                     break;
                  }
               }

               if (!embedded) {
                  for (EmbedViewContainer container : embedViews.b) {
                     if (container.e == child) {
                        embedded = true;
                        break;
                     }
                  }
               }
            }

            if (embedded) {
               return false;
            } else {
               // The child's position is its left and top minus its own scroll offset: for
               // example, left 100 with scrollX 30 gives 70.
               return contents.n.a(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY(), rect, immediate);
            }
         }
      }
   }

   /**
    * Ignored until contents exists. Off the UI thread it posts through ThreadUtils instead of the
    * factory queue.
    */
   @Override
   public final void setLayerType(int layerType, Paint paint) {
      if (this.contents != null) {
         if (this.threadEnforcer.checkNeedsPost()) {
            ThreadUtils.postOnUiThread(new SetLayerPaintTask(this, layerType, paint));
         } else {
            this.contents.d(layerType);
         }
      }
   }

   /**
    * Has no thread check. Returns false when contents.b(1) is true; otherwise it returns the
    * native result.
    */
   @Override
   public final boolean injectJavascriptNativeCallback(long callback, long userData) {
      AwContents contents = this.contents;
      if (contents.b(1)) {
         return false;
      } else {
         return contents.nativeInjectJavascriptNativeCallback(contents.b_3, callback, userData);
      }
   }

   /**
    * Builds contents but does not store them; callers such as initForReal decide where they go.
    * Each StartupTrace begin call has a matching end call, with the client-wrapper section nested
    * inside.
    */
   public final AwContents createNewContents(org.chromium.android_webview.ab contentsClient) {
      StartupTrace.traceEventBegin("WebViewChromium.createNewContents");
      AwContentsStatics.a(forceCompat || this.targetSdkVersion < 21);
      StartupTrace.traceEventBegin("AwContentsClientWrapper");
      // With bfcache on, a null client is replaced by a ContentsClientAdapter that wraps
      // clientAdapter. With bfcache off, the client must be null, which is asserted, and
      // clientAdapter is used directly.
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         if (contentsClient == null) {
            contentsClient = new ContentsClientAdapter(this.clientAdapter, this.webView);
         }
      } else {
         assert contentsClient == null;

         contentsClient = this.clientAdapter;
      }

      StartupTrace.traceEventEnd("AwContentsClientWrapper");
      AwContents newContents = new AwContents(this.factoryProvider.awInit.getBrowserContext(), this.webView, this.context, new ViewCallbacks(), new DrawFunctorFactory(), contentsClient, this.settings.awSettings);
      if (this.targetSdkVersion >= 19) {
         AwContents.i();
      }

      if (this.targetSdkVersion < 21) {
         newContents.j();
      }

      // The new contents copy the view's current layer type.
      newContents.d(this.webView.getLayerType());
      AwContents current = this.contents;
      // When contents already exist, they receive the new instance through current.a(newContents)
      // before it is returned.
      if (current != null) {
         current.a(newContents);
      }

      StartupTrace.traceEventEnd("WebViewChromium.createNewContents");
      return newContents;
   }

   /**
    * Returns false when bfcache is off. Otherwise the manager stores the bitmap and reports its
    * own result.
    */
   @Override
   public final boolean setPageSnapshot(Bitmap bitmap) {
      if (WebViewNavigationManager.isBfCacheEnabled()) {
         return WebViewNavigationManager.forWebView(this.webView).setPageSnapshot(bitmap);
      } else {
         return false;
      }
   }

   /**
    * Has neither a thread check nor a guard, so it needs contents to exist.
    */
   @Override
   public final void removeResourcesFromCache(String[] urls) {
      AwContents contents = this.contents;
      contents.nativeRemoveResourcesFromCache(contents.b_3, urls);
   }

   @Override
   public final void setSelectionListener(FeatureGate listener) {
      this.factoryProvider.startYourEngines(true);
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetSettingsTask(this, listener));
      } else {
         // The adapter is created and kept in smartClipHandler even when the guard below skips
         // registration. It is registered only when web contents exist.
         this.smartClipHandler = new SelectionListenerAdapter(listener);
         AwContents contents = this.contents;
         SelectionListenerAdapter adapter = this.smartClipHandler;
         if (!contents.b(1)) {
            WebContents webContents = contents.f;
            if (webContents != null) {
               contents.I = adapter;
               SelectionPopupControllerImpl.a(webContents).a(contents.I);
            }
         }
      }
   }

   /**
    * Before awInit is initialized the callback receives null at once, on the caller's thread.
    */
   @Override
   public final void getHtmlSource(ValueCallback<String> callback) {
      if (!this.factoryProvider.awInit.initialized) {
         callback.onReceiveValue(null);
      } else if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new GetHtmlSourceTask(this, callback));
      } else {
         this.contents.a(callback);
      }
   }

   /**
    * Returns false when contents.a(0) is true. Otherwise the arguments go to native code unchanged
    * and true is returned.
    */
   @Override
   public final boolean setExtImageDecoder(String name, String libraryPath, String entryName, String[] mimeTypes, String extension, int flags, boolean enabled) {
      AwContents contents = this.contents;
      if (contents.a(0)) {
         return false;
      } else {
         contents.nativeSetExtImageDecoder(contents.b_3, name, libraryPath, entryName, mimeTypes, extension, flags, enabled);
         return true;
      }
   }

   /**
    * Both views must use a WebViewChromium provider, or the casts throw. A null popupView is
    * allowed and leads to the discard branch below.
    */
   static void bindPopupWebView(WebMessage3 parentView, WebMessage3 popupView) {
      AwContents parentContents = ((WebViewChromium) parentView.provider).contents;
      AwContents popupContents;
      if (popupView == null) {
         popupContents = null;
      } else {
         popupContents = ((WebViewChromium) popupView.provider).contents;
      }

      if (!parentContents.a(1)) {
         // A value of 0 means no pending popup exists. In that case the popup view's own contents
         // get f(), if there are any.
         long popupNativeContents = parentContents.nativeReleasePopupAwContents(parentContents.b_3);
         if (popupNativeContents == 0L) {
            Log.w("AwContents", "Popup WebView bind failed: no pending content.");
            if (popupContents != null) {
               popupContents.f();
            }
         } else if (popupContents == null) {
            // With no popup view to receive it, the released native pointer is passed to
            // AwContents.nativeDestroy.
            AwContents.nativeDestroy(popupNativeContents);
         } else if (!popupContents.a(1)) {
            // Six flags are read before the swap. Each set flag (and the unset p) gets an undo
            // call before popupContents.a(popupNativeContents) and the matching redo call after
            // it.
            popupContents.F = true;
            boolean flagS = popupContents.s;
            boolean flagQ = popupContents.q;
            boolean flagR = popupContents.r_2;
            boolean flagP = popupContents.p;
            boolean flagX = popupContents.x;
            boolean flagY = popupContents.y;
            if (flagX) {
               popupContents.b(false);
            }

            if (flagY) {
               popupContents.a(false);
            }

            if (flagQ) {
               popupContents.K();
            }

            if (flagR) {
               popupContents.c(false);
            }

            if (flagS) {
               popupContents.H();
            }

            if (!flagP) {
               popupContents.u();
            }

            // Keep the injected interfaces so they can be added again after the swap.
            Map interfaces = new HashMap();
            // Interfaces are read from contents.e() only while f is set. Each value is a Pair of
            // the object and its annotation class, and both are re-added after the swap.
            if (popupContents.f != null) {
               interfaces.putAll(popupContents.e().a());
            }

            popupContents.a(popupNativeContents);
            popupContents.nativeResumeLoadingCreatedPopupWebContents(popupContents.b_3);
            if (!flagP) {
               popupContents.v();
            }

            if (flagS) {
               popupContents.G();
               popupContents.postInvalidateOnAnimation();
            }

            // The popup contents are resized to the current size of contents.d, with 0 and 0 as
            // the old size.
            popupContents.a(popupContents.d.getWidth(), popupContents.d.getHeight(), 0, 0);
            if (flagR) {
               popupContents.c(true);
            }

            if (flagQ) {
               popupContents.K();
            }

            if (flagY) {
               popupContents.a(flagY);
            }

            if (flagX) {
               popupContents.b(true);
            }

            popupContents.v = true;
            // Re-registers every saved interface under its original name.
            for (Object item : interfaces.entrySet()) {
               Map.Entry entry = (Map.Entry) item;
               Class annotationClass = (Class) ((Pair) entry.getValue()).second;
               popupContents.e().a(((Pair) entry.getValue()).first, (String) entry.getKey(), annotationClass);
            }
         }
      }

      // Runs even when parentContents.a(1) is true, so a bfcache popup view always gets its
      // contents attached to its manager.
      if (WebViewNavigationManager.isBfCacheEnabled() && popupView != null) {
         WebViewNavigationManager.forWebView(popupView).attachContents(popupContents);
      }
   }

   /**
    * Unlike the getter, neither thread level blocks here: both queue the write with addTask.
    */
   @Override
   public final void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new LoadDataWithEncodingTask(this, host, realm, username, password));
      } else {
         LegacyUiPoster database = (LegacyUiPoster) this.factoryProvider.getWebViewDatabase(this.context);
         if (LegacyUiPoster.isNotUiThread()) {
            database.factoryProvider.addTask(new LoadDataWithEncodingCallable(database, host, realm, username, password));
         } else {
            database.chromiumWebView.a(host, realm, username, password);
         }
      }
   }

   @Override
   public final void setNetworkAvailable(boolean networkUp) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetOnlineStateTask(this, networkUp));
      } else {
         // Queued off the UI thread. On it, NetworkChangeNotifier.a() runs before the JavaScript
         // online property is set, and both are skipped when contents.a(1) is true.
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            NetworkChangeNotifier.a();
            contents.nativeSetJsOnlineProperty(contents.b_3, networkUp);
         }
      }
   }

   /**
    * Off the UI thread the whole call is queued. runInBackground false runs contents.b on the UI
    * thread; true starts an x task on the thread pool.
    */
   @Override
   public final void executeJavascript(String script, boolean runInBackground, ValueCallback<String> resultCallback) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new EvaluateJavascriptAsyncTask(this, script, runInBackground, resultCallback));
      } else {
         AwContents contents = this.contents;
         Callback callback = CallbackAdapters.fromValueCallback(resultCallback);
         if (!runInBackground) {
            contents.b(script, callback);
         } else {
            new org.chromium.android_webview.x(contents, script, callback)
                  .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
         }
      }
   }

   /**
    * A null message is ignored. Otherwise the hit-test data is refreshed, and w.c, w.d and w.e are
    * stored under "url", "title" and "src" before the message is sent to its target.
    */
   @Override
   public final void requestFocusNodeHref(Message hrefMessage) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new RequestFocusNodeDataTask(this, hrefMessage));
      } else {
         AwContents contents = this.contents;
         if (hrefMessage != null && !contents.a(1)) {
            contents.nativeUpdateLastHitTestData(contents.b_3);
            Bundle data = hrefMessage.getData();
            data.putString("url", contents.w.c);
            data.putString("title", contents.w.d);
            data.putString("src", contents.w.e);
            hrefMessage.setData(data);
            hrefMessage.sendToTarget();
         }
      }
   }

   /**
    * If the annotation class cannot be loaded, the object is not registered and no error is
    * reported.
    */
   @Override
   public final void addJavascriptInterface(Object object, String name) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new AddJavascriptInterfaceTask(this, object, name));
      } else {
         Class annotationClass = getJavascriptInterfaceClass();
         if (annotationClass != null) {
            this.contents.a(object, name, annotationClass);
         }
      }
   }

   /**
    * Both velocities are negated before they reach the web contents, so a velocityX of 500 arrives
    * as -500, stamped with the current uptime.
    */
   @Override
   public final void flingScroll(int velocityX, int velocityY) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new DispatchPointerEventTask(this, velocityX, velocityY));
      } else {
         AwContents contents = this.contents;
         if (!contents.a(1)) {
            contents.f.u().a(SystemClock.uptimeMillis(), -velocityX, -velocityY, false);
         }
      }
   }

   /**
    * Only the scroll position is forwarded; the clamp flags are dropped on the direct path.
    */
   @Override
   public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ScrollToTask(this, scrollX, scrollY, clampedX, clampedY));
      } else {
         this.contents.D.c(scrollX, scrollY);
      }
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new ApplyConfigurationTask(this, newConfig));
      } else {
         this.contents.D.a(newConfig);
      }
   }

   /**
    * The focus state is remembered before it is forwarded, so that setAwContents can replay it.
    */
   @Override
   public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new SetWindowFocusTask(this, focused, direction, previouslyFocusedRect));
      } else {
         this.windowFocused = focused;
         this.contents.b(focused);
      }
   }

   /**
    * With bfcache on, the scroll reaches the pending page's contents while that page is live, and
    * every cached entry then records the new left and top.
    */
   @Override
   public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.addTask(new UpdateScrollTask(this, left, top, oldLeft, oldTop));
      } else if (WebViewNavigationManager.isBfCacheEnabled()) {
         WebViewNavigationManager manager = WebViewNavigationManager.forWebView(this.webView);
         HistoryEntry pendingPage = manager.pendingPage;
         if (pendingPage != null && !pendingPage.isDestroyed()) {
            manager.pendingPage.contents.a(left, top, oldLeft, oldTop);
         }

         BackForwardList history = manager.history;
         if (!history.entries.isEmpty()) {
            history.entries.get(history.currentIndex);
            for (Integer entryId : history.entries) {
               history.entryCache.getEntry(entryId).updateScroll(left, top);
            }
         }
      } else {
         this.contents.a(left, top, oldLeft, oldTop);
      }
   }

   /**
    * Blocks off the UI thread. On it, the guard is contents.b(1), and the call does nothing when
    * no ImeAdapterImpl exists.
    */
   @Override
   public final void setImeFocus(boolean focused, int left, int top, int right, int bottom) {
      if (this.threadEnforcer.checkNeedsPost()) {
         this.factoryProvider.runOnUiThreadBlocking(new SetImeFocusTask(this, focused, left, top, right, bottom));
      } else {
         AwContents contents = this.contents;
         if (!contents.b(1)) {
            org.chromium.content_public.browser.d imeAdapter = ImeAdapterImpl.a(contents.f);
            if (imeAdapter != null) {
               imeAdapter.f();
            }
         }
      }
   }

   /**
    * Creates the first contents. Both branches end with threadEnforcer holding the new instance.
    */
   void initForReal() {
      try (org.chromium.android_webview.du initTrace = org.chromium.android_webview.du.a("WebViewChromium.initForReal", 83, 84)) {
         if (WebViewNavigationManager.isBfCacheEnabled()) {
            try (org.chromium.android_webview.du createTrace = org.chromium.android_webview.du.a("WebViewChromium.initForReal.createNewContents")) {
               // Passes null so that createNewContents builds a ContentsClientAdapter. The first
               // contents become the manager's pending page and are attached before threadEnforcer
               // learns of them.
               this.contents = this.createNewContents((org.chromium.android_webview.ab) null);
               StartupStats.recordTime(247);
               WebViewNavigationManager manager = WebViewNavigationManager.forWebView(this.webView);
               AwContents firstContents = this.contents;
               StartupTrace.traceEventBegin("WebViewChromium::createdFirstAwContents");
               manager.pendingPage = new HistoryEntry(firstContents, null, false);
               manager.attachContents(firstContents);
               StartupTrace.traceEventEnd("WebViewChromium::createdFirstAwContents");
               this.threadEnforcer.setAwContentsOnUiThread(this.contents);
               StartupStats.recordTime(248);
            }
         } else {
            try (org.chromium.android_webview.du newContentsTrace = org.chromium.android_webview.du.a("WebViewChromium.initForReal.new_AwContents")) {
               AwContentsStatics.a(forceCompat || this.targetSdkVersion < 21);
               // Without bfcache, the contents are constructed directly with a
               // ContentsInitCallback. threadEnforcer is updated before the SDK-specific calls
               // run.
               this.contents = new AwContents(this.factoryProvider.awInit.getBrowserContext(), this.webView, this.context, new ViewCallbacks(),
                     new DrawFunctorFactory(), this.clientAdapter, this.settings.awSettings, new ContentsInitCallback(this));
               this.threadEnforcer.setAwContentsOnUiThread(this.contents);
               if (this.targetSdkVersion >= 19) {
                  AwContents.i();
               }

               if (this.targetSdkVersion < 21) {
                  this.contents.j();
               }

               this.contents.d(this.webView.getLayerType());
            }
         }
      }
   }

   public static void initStatics() {
   }

   @Override
   public final WebViewProvider.ScrollHost getScrollHost() {
      return this;
   }

   @Override
   public final WebViewProvider.ViewHost getViewHost() {
      return this;
   }

   /**
    * Both lookups return their argument unchanged.
    */
   @Override
   public final Handler getHandler(Handler originalHandler) {
      return originalHandler;
   }

   @Override
   public final View getFocusedView(View originalFocusedView) {
      return originalFocusedView;
   }

   /**
    * Hands the contents' view callbacks to WebMessage3 static helpers applied to
    * webViewHolder.owner. The four-int callback does nothing, and the key-code variant always
    * returns false.
    */
   final class ViewCallbacks implements AwContents.p {
      private ViewCallbacks() {
      }

      @Override
      public final boolean a(KeyEvent event) {
         return WebMessage3.superDispatchKeyEvent(WebViewChromium.this.webViewHolder.owner, event);
      }

      @Override
      public final void b(int width, int height) {
         WebMessage3.setMeasuredDimension(WebViewChromium.this.webViewHolder.owner, width, height);
      }

      @Override
      public final boolean a(MotionEvent event) {
         return WebMessage3.superOnGenericMotionEvent(WebViewChromium.this.webViewHolder.owner, event);
      }

      @Override
      public final int a() {
         return WebMessage3.superGetScrollBarStyle(WebViewChromium.this.webViewHolder.owner);
      }

      @Override
      public final void a(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, boolean isTouchEvent) {
         WebMessage3.overScrollBy(WebViewChromium.this.webViewHolder.owner, deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, isTouchEvent);
      }

      @Override
      public final void a(int scrollX, int scrollY) {
         WebMessage3.superScrollTo(WebViewChromium.this.webViewHolder.owner, scrollX, scrollY);
      }

      @Override
      public final void a(int left, int top, int oldLeft, int oldTop) {
      }

      @Override
      public final boolean a(int keyCode, KeyEvent event) {
         return false;
      }
   }

   /**
    * Wraps each native functor in a DrawGLFunctor that shares the factory's webViewDelegate. On Q
    * and later that delegate is also returned as the AwDrawFnImpl.a; before Q, null is returned.
    */
   final class DrawFunctorFactory implements AwContents.r {
      private DrawFunctorFactory() {
      }

      @Override
      public final AwContents.s a(long nativeFunctor) {
         return new DrawGLFunctor(nativeFunctor, WebViewChromium.this.factoryProvider.webViewDelegate);
      }

      @Override
      public final AwDrawFnImpl.a a() {
         if (BuildInfo.isAtLeastQ()) {
            return WebViewChromium.this.factoryProvider.webViewDelegate;
         }
         return null;
      }
   }
}
