/*
 * Lazily starts the embedded Chromium engine and builds the objects that depend on it, with shared
 * state guarded by lock. Getters take the lock and, while their field is null, call
 * bindChromiumToLooper. That method picks the looper, then either runs startChromiumLocked
 * directly on the UI thread or posts StartChromiumTask there and waits until initialized is true.
 * startChromiumLocked loads the native libraries, queues PlatformInitRunnable, and starts the
 * browser process either asynchronously or synchronously followed by initThreadUnsafeSingletons.
 * That last method fills the fields, drains the factory's queue, sets initialized and wakes every
 * waiter.
 */
package com.uc.webkit.impl;

import android.content.Context;
import android.os.Looper;

import com.uc.core.rename.org.chromium.base.BuildConfig;
import com.uc.webkit.HttpAuthDatabaseWrapper;
import com.uc.webkit.StartupController;
import com.uc.webkit.StorageUsage;
import com.uc.webkit.WebCacheManager;
import com.uc.webkit.WebEngine;
import com.uc.webkit.WebViewEntry;

import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.android_webview.AwBrowserContext;
import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.AwCookieManager;
import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.android_webview.AwTracingController;
import org.chromium.base.ApplicationStatus;
import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.StartupStats;
import org.chromium.base.StartupTrace;
import org.chromium.base.ThreadUtils;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.content.browser.BrowserStartupControllerImpl;
import org.chromium.content_public.browser.WebViewRenderViewManager;

/**
 * Class managing the initialization of WebViewChromium with AwContents.
 */
public class WebViewChromiumAwInit {

    static AtomicBoolean sharedFlag = new AtomicBoolean(false);

    // Initialization state (used by all threads).
    final Object lock = new Object();

    private final WebViewChromiumFactoryProvider factoryProvider;

    /**
     * Becomes true only at the end of initThreadUnsafeSingletons; bindChromiumToLooper and
     * startChromiumLocked return early once it is set, and waiters loop on it.
     */
    boolean initialized;

    private ChromiumCore chromiumCore;

    private WebSettingsHolder settingsProvider;

    private QuotaManagerAdapter quotaManager;

    private CookieManagerAdapter cookieManager;

    private LegacyUiPoster httpAuthDatabase;

    private org.chromium.android_webview.bh contextSettings;

    private AwTracingController tracingController;



    private AwBrowserContext browserContext;

    /**
     * Set when the browser process was started asynchronously, so a later non-pre-start call goes
     * through BrowserStartupControllerImpl instead of starting AwBrowserProcess again;
     * initThreadUnsafeSingletons clears it.
     */
    private boolean launchAsyncStarted = false;

    WebViewChromiumAwInit(WebViewChromiumFactoryProvider factory) {
        factoryProvider = factory;
    }

    /*
     * Binds Chromium to the main looper or to the calling thread's looper, then starts it
     * (on the UI thread) or waits until the UI thread has started it.
     */
    private void bindChromiumToLooper(boolean useUiLooper) {
        assert Thread.holdsLock(lock);

        // Once initialized, the looper chosen by the first bind stays in place and later calls
        // change nothing.
        if (initialized) return;

        // If we're on the UI thread then start.
        // Otherwise post the start to the UI thread and wait for it.

        final Looper looper;
        if (useUiLooper) looper = Looper.getMainLooper();
        else looper = Looper.myLooper();
        new StringBuilder().append("Binding Chromium to ")
                .append(Looper.getMainLooper().equals(looper) ? "main" : "background")
                .append(" looper ").append(looper);

        // Must precede the runningOnUiThread check, which compares against the looper set here;
        // with useUiLooper false the calling thread itself becomes the UI thread and starts
        // Chromium inline.
        ThreadUtils.setUiThread(looper);

        if (ThreadUtils.runningOnUiThread()) {
            startChromiumLocked();
            return;
        }

        ThreadUtils.postOnUiThread(new StartChromiumTask(this));

        // wait releases lock so StartChromiumTask can take it on the UI thread; the loop rechecks
        // initialized after every wakeup, and an interrupt does not end the wait.
        while (!initialized) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    final void initThreadUnsafeSingletons() {

        chromiumCore = new ChromiumCore();
        chromiumCore.configure(true);

        launchAsyncStarted = false;
        RecordHistogram.recordSparseSlowlyHistogram("Android.WebView.TargetSdkVersion",
                ContextUtils.getApplicationContext().getApplicationInfo().targetSdkVersion);

        // The check-and-set on the manager's field makes this registration run at most once per
        // manager, and onAppForegroundChanged is called right away so it starts from the current
        // foreground state.
        if (WebViewEntry.isFullGpuProcessMode()) {
            final WebViewRenderViewManager renderViewManager = WebViewRenderViewManager.a();
            if (!renderViewManager.a) {
                renderViewManager.a = true;
                ApplicationStatus.registerAppForegroundObserver(renderViewManager);
                renderViewManager.onAppForegroundChanged(ApplicationStatus.isInForeground());
                renderViewManager.b();
            }
        }

        try (org.chromium.android_webview.du t0 =
                org.chromium.android_webview.du.a(
                        "WebViewChromiumAwInit.initThreadUnsafeSingletons",
                        208, 209)) {
            // The browser context's b and a fields are filled only when still null, so repeated
            // runs reuse the same tracing controller and settings object.
            AwBrowserContext context = getBrowserContextOnUiThread();
            settingsProvider = new WebSettingsHolder(factoryProvider, context.a());

            quotaManager = new QuotaManagerAdapter(
                    factoryProvider, AwQuotaManagerBridge.a());
            if (context.b == null) {
                context.b = new AwTracingController();
            }
            tracingController = context.b;
            if (context.a == null) {
                context.a = new org.chromium.android_webview.bh(context.c, context);
            }
            contextSettings = context.a;
        }
        try (org.chromium.android_webview.du t1 =
                org.chromium.android_webview.du.a(
                        "WebViewChromiumAwInit.drainQueue",
                        210, 211)) {
            // Queued work runs before initialized is set and waiters are woken, so a thread
            // released from bindChromiumToLooper sees those tasks already done.
            factoryProvider.runQueue.drainQueue();
        }
        initialized = true;

        // notifyAll needs the monitor held, hence the synchronized block; it wakes every thread
        // waiting in bindChromiumToLooper.
        synchronized (lock) {
            lock.notifyAll();
        }
        Log.e("WebViewChromiumAwInit", " startChromiumLocked postAwBrowserProcessStart notifyAll");
        StartupTrace.traceEventEnd("postAwBrowserProcessStart");
    }

    /**
     * Pattern shared by the getters below: under the lock a null field triggers a bind to the main
     * looper, and the field is returned after the lock is released.
     */
    public final ChromiumCore getChromiumCore() {
        synchronized (lock) {
            if (chromiumCore == null) {
                bindChromiumToLooper(true);
            }
        }

        return chromiumCore;
    }

    public final WebCacheManager getSettingsProvider() {
        synchronized (lock) {
            if (settingsProvider == null) {
                bindChromiumToLooper(true);
            }
        }
        return settingsProvider;
    }

    /**
     * Unlike the other getters, this wraps a new AwCookieManager without binding Chromium, and
     * builds it only once.
     */
    public final WebEngine getCookieManager() {
        synchronized (lock) {
            if (cookieManager == null) {
                cookieManager = new CookieManagerAdapter(new AwCookieManager());
            }
        }
        return cookieManager;
    }

    public final org.chromium.android_webview.bh getContextSettings() {
        synchronized (lock) {
            if (contextSettings == null) {
                bindChromiumToLooper(true);
            }
        }
        return contextSettings;
    }

    public final StorageUsage getQuotaManager() {
        synchronized (lock) {
            if (quotaManager == null) {
                bindChromiumToLooper(true);
            }
        }
        return quotaManager;
    }

    public static void warmUp() {
    }

    /**
     * pre_start_engine_flag reads 1 only while the bind runs and is reset to 0 in finally even if
     * it throws; exceptions are logged and not passed to the caller.
     */
    final void preStartEngines() {
        synchronized (lock) {
            StartupStats.recordTime(88);

            org.chromium.base.CommandLine.getInstance()
                    .appendSwitchWithValue("pre_start_engine_flag", "1");
            try {
                bindChromiumToLooper(true);
            } catch (Exception e) {
                Log.e("WebViewChromiumAwInit", "preStartYourEngines failed", e);
            } finally {
                org.chromium.base.CommandLine.getInstance()
                            .appendSwitchWithValue("pre_start_engine_flag", "0");
            }

            StartupStats.recordTime(89);
        }
    }

    /**
     * Starts up the WebView Chromium binary. Must be called on the UI thread while holding lock.
     */
    protected final void startChromiumLocked() {
        // Read once so the start path and the finally block act on the same value.
        final boolean preStartEnabled = StartupController.isPreStartEngineEnabled();
        try (org.chromium.android_webview.du t0 =
                org.chromium.android_webview.du.a(
                        "WebViewChromiumAwInit.startChromiumLocked")) {
            assert Thread.holdsLock(lock) && ThreadUtils.runningOnUiThread();
            if (!preStartEnabled) {
                StartupStats.recordTime(51);
            }

            if (initialized) {
                return;
            }

            Context context = ContextUtils.getApplicationContext();

            try (org.chromium.android_webview.du t1 =
                    org.chromium.android_webview.du.a(
                            "WebViewChromiumAwInit.LibraryLoader",
                            275, 276)) {
                // A ProcessInitException is logged and rethrown as RuntimeException, so no later
                // step runs without the native libraries.
                LibraryLoader.getInstance().ensureInitialized(3);
            } catch (ProcessInitException e) {
                Log.e("WebViewChromiumAwInit", " startChromiumLocked ", android.util.Log.getStackTraceString(e));
                throw new RuntimeException("Error initializing WebView library", e);
            }
            StartupController.addStartupPlatformInitHandlerTask(new PlatformInitRunnable(this, context));
            // With pre-start enabled, the process starts asynchronously with an AsyncStartCallback
            // and launchAsyncStarted is marked. Otherwise an already launched start goes through
            // BrowserStartupControllerImpl, or else the process starts synchronously and
            // initThreadUnsafeSingletons finishes initialization in this call.
            if (preStartEnabled) {
                Log.i("WebViewChromiumAwInit", "startChromiumLocked AwBrowserProcess asyncstart");
                AsyncStartCallback callback = new AsyncStartCallback(this);
                launchAsyncStarted = true;
                AwBrowserProcess.a(callback);
            } else {
                Log.i("WebViewChromiumAwInit", "startChromiumLocked AwBrowserProcess start mLaunchAwBrowserAsyncStart:" + launchAsyncStarted);
                if (launchAsyncStarted) {
                    BrowserStartupControllerImpl.a().b();
                } else {
                    AwBrowserProcess.a();
                    initThreadUnsafeSingletons();
                }

            }
        } finally {
            if (!preStartEnabled) {
                StartupStats.recordTime(51);
            }
        }
    }


    /**
     * The thread check applies only in DCHECK builds. The context is created on first call from
     * the factory's context path and the application context, then reused.
     */
    final AwBrowserContext getBrowserContextOnUiThread() {
        assert initialized;
        if (BuildConfig.DCHECK_IS_ON && !ThreadUtils.runningOnUiThread()) {
            throw new RuntimeException(
                    "getBrowserContextOnUiThread called on " + Thread.currentThread());
        }
        if (browserContext == null) {
            browserContext = new AwBrowserContext(factoryProvider.getContextPath(),
                    ContextUtils.getApplicationContext());
        }
        return browserContext;
    }

    /**
     * With useUiLooper false, Chromium is bound to the calling thread's looper.
     */
    final void bindChromiumLocked(boolean useUiLooper) {
        synchronized (lock) {
            bindChromiumToLooper(useUiLooper);
        }
    }

    /**
     * Built once, after binding Chromium, from the given context and the file name http_auth.db;
     * later calls ignore the context argument.
     */
    public final HttpAuthDatabaseWrapper getHttpAuthDatabase(Context context) {
        synchronized (lock) {
            if (httpAuthDatabase == null) {
                bindChromiumToLooper(true);
                httpAuthDatabase = new LegacyUiPoster(factoryProvider,
                        org.chromium.android_webview.da.a(context, "http_auth.db"));
            }
        }
        return httpAuthDatabase;
    }

   }
