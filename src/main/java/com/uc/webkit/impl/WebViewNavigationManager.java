/*
 * Keeps a back-forward cache of live page contents for each WebView. A load of a supported URL
 * gets a fresh AwContents held as the pending entry, and committing it demotes the page in view
 * and appends the new entry to the BackForwardList. Back, forward and multi-step moves walk first
 * through the current entry's own navigation history and then across list entries, after which
 * switchPage reuses a cached contents or rebuilds a detached one. Navigation events reach the
 * contents client on the UI thread, and each dispatch or memory pressure signal schedules a
 * background cache trim. Managers live in a static map keyed by the WebMessage3 proxy: fromWebView
 * creates them and destroy tears them down.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcel;
import android.os.StrictMode;
import android.widget.AbsoluteLayout;

import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Locale;

import com.uc.webkit.HistoryItem;
import com.uc.webkit.HistoryList;
import com.uc.webkit.WebMessage3;
import com.uc.webkit.WebViewProvider;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.JavaBrowserViewRendererHelper;
import org.chromium.base.AsyncTask;
import org.chromium.base.Log;
import org.chromium.base.MemoryPressureListener;
import org.chromium.base.StartupTrace;
import org.chromium.base.ThreadUtils;
import org.chromium.base.TraceEvent;
import org.chromium.base.UCBuild;
import org.chromium.base.global_settings.GlobalSettings;
import org.chromium.base.global_settings.GlobalSettingsObserver;
import org.chromium.base.helper.SystemProperties;
import org.chromium.base.memory.MemoryPressureCallback;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.NavigationHistory;

/**
 * Serves as the navigation handler for AwWebViewNavigationControllerClient, so the *2 queries are
 * answered from the combined list of cached entries rather than from a single contents.
 */
public final class WebViewNavigationManager implements AwWebViewNavigationControllerClient.NavigationHandler {
    /**
     * Integer codes passed from loadUrlInternal to performNavigation: NOT_HANDLED makes
     * performNavigation return false, HANDLED loads the new pending entry, and DEFERRED reloads
     * the current entry.
     */
    static final class LoadResult {
        public static final int NOT_HANDLED = 1;
        public static final int HANDLED = 2;
        public static final int DEFERRED = 3;
        private static final int[] VALUES = new int[]{NOT_HANDLED, HANDLED, DEFERRED};

        /**
         * Hands out a clone, so callers cannot change the shared array.
         */
        public static int[] values() {
            return (int[]) VALUES.clone();
        }

        protected LoadResult() {
        }
    }

    /**
     * Keeps CachePolicy's page count in line with the global "CachePageNumber" setting. The
     * constructor registers the observer and seeds the count once, and destroy removes it again.
     */
    final class SettingsObserver extends GlobalSettingsObserver {
        public SettingsObserver() {
            StartupTrace.traceEventBegin("SettingsObserver");
            GlobalSettings.getInstance().addObserver(this);
            int cachePageNumber = GlobalSettings.getInstance().getIntValue("CachePageNumber");
            CachePolicy.instance().setPageCount(cachePageNumber);
            StartupTrace.traceEventEnd("SettingsObserver");
        }

        @Override
        public final void onSettingsChanged(String settingKey, int val) {
            // Changes to any other setting key are ignored.
            if (settingKey.equals("CachePageNumber")) {
                CachePolicy.instance().setPageCount(val);
            }
        }
    }

    /**
     * Sleeps off the UI thread, then reports the pending contents through onTimeout unless it was
     * cancelled. startDelayTask keeps at most one of these per manager.
     */
    final class DelayTask extends AsyncTask {
        int delayMillis;

        public DelayTask(int millis) {
            delayMillis = millis;
        }

        private Void waitForDelay() {
            try {
                // cancel(true) interrupts this sleep; the result is null either way.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // An interrupted wait simply ends early.
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return waitForDelay();
        }

        @Override
        protected final void onPostExecute(Object result) {
            if (!isCancelled()) {
                // From API level 16 the timeout is handled right here. Below that it goes to
                // DelayFallbackRunnable, run on the UI thread while this call blocks until it
                // finishes.
                if (Build.VERSION.SDK_INT >= 16) {
                    WebViewNavigationManager.onTimeout(WebViewNavigationManager.this);
                    return;
                }
                ThreadUtils.runOnUiThreadBlocking(new DelayFallbackRunnable(this));
            }
        }
    }

    /**
     * Works out off the UI thread how many cached pages to drop, then applies that count through
     * trimCache. trimCache also clears cacheTaskRunning, so the next scheduleCacheTrim can start a
     * new task.
     */
    static final class CacheSizeTask extends AsyncTask {
        private int pageCount;
        private boolean keepOne;

        public CacheSizeTask(int count, boolean force) {
            pageCount = count;
            keepOne = force;
        }

        // Reads /proc/meminfo and the process PSS to decide how many cached pages to drop.
        private static int computeTrimCount(boolean keepOne) {
            MemInfoReader reader = new MemInfoReader();
            // Allows disk reads on this thread while the file is read. The returned policy is put
            // back after the try block, even when opening or reading fails.
            StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
            int trimCount = 0;
            try {
                reader.memTotal = 0L;
                reader.memFree = 0L;
                reader.cached = 0L;
                FileInputStream stream = new FileInputStream("/proc/meminfo");
                // A single read fills at most one buffer. Keys beyond the bytes read keep their
                // reset value of zero.
                int read = stream.read(reader.buffer);
                stream.close();
                int length = reader.buffer.length;
                int found = 0;
                // Only the start of each line is tested. Whether or not a key matched, the inner
                // loop runs to the newline byte (10) and the loop increment steps past it, so a
                // line such as "SwapCached" is not taken for "Cached". The scan stops once four
                // keys are found.
                for (int pos = 0; pos < read && found < 4; pos++) {
                    if (MemInfoReader.matchesKey(reader.buffer, pos, "MemTotal")) {
                        pos += 8;
                        reader.memTotal = MemInfoReader.parseValue(reader.buffer, pos);
                        found++;
                    } else if (MemInfoReader.matchesKey(reader.buffer, pos, "MemFree")) {
                        pos += 7;
                        reader.memFree = MemInfoReader.parseValue(reader.buffer, pos);
                        found++;
                    } else if (MemInfoReader.matchesKey(reader.buffer, pos, "Cached")) {
                        pos += 6;
                        reader.cached = MemInfoReader.parseValue(reader.buffer, pos);
                        found++;
                    } else if (MemInfoReader.matchesKey(reader.buffer, pos, "Buffers")) {
                        pos += 7;
                        reader.buffers = MemInfoReader.parseValue(reader.buffer, pos);
                        found++;
                    }
                    while (pos < length && reader.buffer[pos] != 10) {
                        pos++;
                    }
                }
            } catch (Throwable ignored) {
            }
            StrictMode.setThreadPolicy(policy);
            // Free memory plus page cache plus buffers, in the kB units /proc/meminfo reports.
            // getTotalPss also reports kB, so the two can be compared directly.
            long available = reader.memFree + reader.cached + reader.buffers;
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            long pss = memInfo.getTotalPss();
            int cachePageNumber = getCachePageNumber();
            // No trimming with plenty of memory. Example: available 1200000 and PSS 300000 with 5
            // cache pages still returns 0, because the page count is below 6.
            if (available > 1000000L && (pss < 250000L || cachePageNumber < 6)) {
                return 0;
            }
            // Low memory with a large process. Example: available 400000 and PSS 300000, which is
            // above 240000 (3/5 of 400000). With 12 pages this returns 2. This early return skips
            // the keepOne minimum below.
            if (available < 500000L && pss > 3L * available / 5L) {
                return cachePageNumber / 6;
            }
            // PSS at or above available memory. Example: available 600000, PSS 700000 and 12 pages
            // give 4 with keepOne and 2 without.
            if (pss >= available) {
                if (keepOne) {
                    trimCount = cachePageNumber / 3;
                } else {
                    trimCount = cachePageNumber / 6;
                }
            } else if (pss > available * 4L / 5L) {
                if (keepOne) {
                    trimCount = cachePageNumber / 6;
                } else {
                    trimCount = cachePageNumber / 10;
                }
            }
            // With keepOne, a computed zero becomes 1, so a memory pressure signal drops at least
            // one page once it gets this far.
            return keepOne && trimCount == 0 ? 1 : trimCount;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return computeTrimCount(keepOne);
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The Integer boxed by doInBackground is unboxed here. trimCache then releases
            // cacheTaskRunning.
            trimCache(((Integer) result).intValue());
        }
    }

    /**
     * Registers with MemoryPressureListener when built. The static field below creates one
     * instance when the class loads. Each signal passes its pressure level as the page count and
     * asks for at least one page to be trimmed.
     */
    static final class MemoryPressureHandler implements MemoryPressureCallback {
        public MemoryPressureHandler() {
            MemoryPressureListener.addCallback(this);
        }

        @Override
        public final void onPressure(int pressure) {
            scheduleCacheTrim(pressure, true);
        }
    }

    /**
     * Does no background work. If it has not been cancelled, it hands its URL to
     * clientAdapter.onUrlReady, directly from API level 16 and through UrlLoadRunnable on the UI
     * thread below that. cancelDelayedTask cancels it.
     */
    final class UrlLoadTask extends AsyncTask {
        String url;

        public UrlLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected final void onPostExecute(Object result) {
            if (!isCancelled()) {
                if (Build.VERSION.SDK_INT >= 16) {
                    webView.clientAdapter.onUrlReady(url);
                    return;
                }
                ThreadUtils.runOnUiThreadBlocking(new UrlLoadRunnable(this));
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return null;
        }
    }

    /**
     * One manager per WebMessage3. fromWebView and destroy, which both hold the class lock, are
     * the only places that read or change it.
     */
    private static LinkedHashMap<WebMessage3, WebViewNavigationManager> instances = new LinkedHashMap<>(5);
    /**
     * Set by scheduleCacheTrim and cleared by trimCache. While it is set, further trim requests
     * are dropped rather than queued.
     */
    private static boolean cacheTaskRunning = false;
    // Registers itself for memory pressure signals on creation.
    private static MemoryPressureHandler memoryPressureHandler = new MemoryPressureHandler();
    WebViewChromium webView = null;
    BackForwardList backForwardList = null;
    private AwWebViewNavigationControllerClient navigationClient = null;
    /**
     * The load started by loadUrlInternal but not yet committed. There is at most one, and
     * cancelPendingLoad or onFinishProcessingPending clears it.
     */
    HistoryEntry pendingEntry = null;
    /**
     * onTimeout acts only while this is set and clears it once it has reported.
     */
    AwContents pendingContents = null;
    DelayTask delayedTask = null;
    UrlLoadTask urlLoadTask = null;
    private SettingsObserver settingsObserver = null;
    /**
     * Set first by destroy. After that, the dispatch, notify and timeout paths return without
     * touching the cleared fields.
     */
    boolean destroyed = false;
    /**
     * Set by switchPage after a page is restored from the cache, and reset by onPageActivated.
     */
    boolean restoredFromCache = false;

    /**
     * Reached only through fromWebView. navigationClient receives this manager as its handler, and
     * the SettingsObserver constructor seeds the cache page count.
     */
    private WebViewNavigationManager(WebViewChromium webViewChromium) {
        StartupTrace.traceEventBegin("WebViewNavigationManager");
        assert webViewChromium != null;
        webView = webViewChromium;
        backForwardList = new BackForwardList();
        navigationClient = new AwWebViewNavigationControllerClient(this);
        settingsObserver = new SettingsObserver();
        StartupTrace.traceEventEnd("WebViewNavigationManager");
    }

    /**
     * Moves the page being left into the cache. If the entry still holds contents, the entry is
     * marked, the native side is told before the swap unless b(1) holds, and a SwapToCacheTask is
     * posted. A state code of 1 drops to 0, the entry becomes unattached, and the view size and
     * page scale are recorded. Then the client of the contents in view is made inactive.
     */
    private void demoteCachedPage(HistoryEntry entry) {
        AbsoluteLayout containerView = webView.containerView;
        if (!entry.isDetached()) {
            entry.markNavigated();
            AwContents entryContents = entry.contents;
            if (!entryContents.b(1)) {
                entryContents.nativeWillSwapToCacheJni(entryContents.b_3);
            }
            ThreadUtils.postOnUiThread(new SwapToCacheTask(entry));
            HistoryEntry.EntryState state = entry.state;
            if (1 == state.code) {
                state.code = 0;
            }
            entry.attached = false;
            // The recorded height lets switchPage resize the page when the view height has changed
            // by the time the user returns.
            int width = containerView.getWidth();
            int height = containerView.getHeight();
            entry.width = width;
            entry.height = height;
            if (!entry.isDetached()) {
                entry.data.pageScale = entry.contents.z;
            }
        }
        AwContents contents = webView.contents;
        assume(contents != null);
        org.chromium.android_webview.ab contentsClient = contents.h;
        if (contentsClient instanceof ContentsHandler) {
            ((ContentsHandler) contentsClient).active = false;
        }
        WebViewChromium.noop();
        contents.H();
        // A home page entry that still holds contents is discarded from the list instead of being
        // cached.
        if (entry.isHomePage && !entry.isDetached()) {
            backForwardList.discardEntry(entry);
        }
    }

    /**
     * Shows the entry's contents: copies the WebView's pending state into it and makes its client
     * active. L and G run only when setContents reports a change. restoredFromCache is cleared
     * here, so only switchPage's cache-restore path leaves it true, because it sets the flag after
     * this call.
     */
    private void onPageActivated(HistoryEntry entry) {
        AwContents contents = entry.contents;
        webView.restorePendingState(contents);
        org.chromium.android_webview.ab contentsClient = contents.h;
        if (contentsClient instanceof ContentsHandler) {
            ((ContentsHandler) contentsClient).active = true;
        }
        if (webView.setContents(contents)) {
            contents.L();
            contents.G();
        }
        restoredFromCache = false;
    }

    @Override
    public final boolean canGoBack2() {
        return backForwardList.canGoBack();
    }

    @Override
    public final boolean canGoForward2() {
        return backForwardList.canGoForward();
    }

    /**
     * Draws the current entry's page into the caller's bitmap and returns whether the native
     * capture succeeded. It returns false for a null bitmap, a missing or detached entry, b(0)
     * being true, or a zero width or height.
     */
    public final boolean captureBitmap(Bitmap bitmap) {
        Bitmap target = bitmap;
        boolean captured = false;
        if (bitmap == null) {
            return false;
        }
        backForwardList.getCurrentEntry();
        if (bitmap != null) {
            // Fills the bitmap with opaque white (-1), so it is white even when the capture below
            // fails or is skipped.
            bitmap.eraseColor(-1);
        }
        if (backForwardList.getCurrentEntry() != null && !backForwardList.getCurrentEntry().isDetached()) {
            HistoryEntry entry = backForwardList.getCurrentEntry();
            if (!entry.isDetached()) {
                AwContents contents = entry.contents;
                if (!contents.b(0) && bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                    TraceEvent.begin("CaptureBitmap");
                    System.nanoTime();
                    // The build flag forces an ARGB_8888 capture when the caller's bitmap has any
                    // other config.
                    boolean forceArgb = UCBuild.FORCE_USE_32BITS_BITMAP_TO_CAPTURE
                            && bitmap.getConfig() != Bitmap.Config.ARGB_8888;
                    if ((contents.M != null && contents.M.a()) || forceArgb) {
                        // Capture into an intermediate ARGB_8888 bitmap, copied into the caller's bitmap below.
                        target = JavaBrowserViewRendererHelper.a(bitmap.getWidth() - Math.round(0.0F),
                                bitmap.getHeight() - Math.round(0.0F), Bitmap.Config.ARGB_8888);
                    }
                    if (contents.M != null) {
                        contents.M.a(false, contents.k());
                    }
                    captured = contents.nativeCaptureBitmap(contents.b_3, target, true, 0, 0, 0.0F, 0.0F);
                    // Runs only when an intermediate bitmap was used. M draws first, then the
                    // capture is drawn over it, and the intermediate is recycled so it must not be
                    // used afterwards.
                    if (captured && target != bitmap) {
                        TraceEvent.begin("CopyBitmap");
                        Canvas canvas = new Canvas(bitmap);
                        if (contents.M != null && contents.M.a()) {
                            canvas.save();
                            canvas.translate(0.0F, 0.0F);
                            contents.M.a(canvas);
                            canvas.restore();
                        }
                        canvas.drawBitmap(target, 0.0F, 0.0F, null);
                        target.recycle();
                        TraceEvent.end("CopyBitmap");
                    }
                    if (contents.M != null && !contents.M.a.isEmpty()) {
                        contents.M.a(bitmap);
                    }
                    System.nanoTime();
                    TraceEvent.end("CaptureBitmap");
                }
            }
        }
        return captured;
    }

    @Override
    public final int getBackForwardListIndex2() {
        return backForwardList.getCurrentPosition();
    }

    @Override
    public final int getBackForwardListLength2() {
        return backForwardList.getTotalCount();
    }

    /**
     * Returns null while the list has no current entry.
     */
    public final String getCurrentOriginalUrl() {
        if (backForwardList.getCurrentEntry() != null) {
            return backForwardList.getCurrentEntry().getOriginalUrl();
        }
        return null;
    }

    @Override
    public final int getHistoryBackListLength2() {
        return backForwardList.getCurrentOffset();
    }

    @Override
    public final int getHistoryForwardListLength2() {
        // Entries after the current one. Example: total 5 and current offset 2 give 5 - 2 - 1 = 2.
        BackForwardList list = backForwardList;
        return (list.getTotalCount() - list.getCurrentOffset()) - 1;
    }

    /**
     * A pending entry counts as one past the current position, since committing appends it.
     * Example: position 2 with a pending load gives 3.
     */
    @Override
    public final int getIndexOfActiveContents2() {
        int position = backForwardList.getCurrentPosition();
        return pendingEntry != null ? position + 1 : position;
    }

    @Override
    public final int getTotalEntryCount2() {
        return backForwardList.getTotalCount();
    }

    /**
     * True only when the pending entry holds contents whose client is this exact delegate object.
     */
    final boolean isPendingFor(org.chromium.android_webview.ab delegate) {
        HistoryEntry pending = pendingEntry;
        if (pending == null) {
            return false;
        }
        return !pending.isDetached() && pending.contents.h == delegate;
    }

    /**
     * A native peer of 0 means there is nothing to attach, so the contents keep their controller
     * as it is.
     */
    public final void restoreClient(AwContents aw) {
        long nativePeer = navigationClient.nativePeer;
        if (nativePeer != 0L) {
            aw.g.a(nativePeer);
        }
    }

    /**
     * Updates the list's current delegate. With a pending entry it finishes that entry; without
     * one it pushes the current entry's title to the client.
     */
    private void restorePendingState(org.chromium.android_webview.ab contentsClient) {
        backForwardList.setCurrentDelegate(contentsClient);
        if (pendingEntry != null) {
            onFinishProcessingPending();
            return;
        }
        HistoryEntry currentEntry = backForwardList.getCurrentEntry();
        if (contentsClient != null && currentEntry != null && currentEntry.getTitle() != null) {
            contentsClient.e(currentEntry.getTitle());
        }
    }

    /**
     * Throws an unchecked RuntimeException with no message. Unlike assert, it is checked whether
     * or not assertions are enabled.
     */
    private static void assume(boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    final void cancelDelayedTask() {
        // Cancels only urlLoadTask. destroy cancels delayedTask on its own.
        AsyncTask task = urlLoadTask;
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Suspends the pending entry, calls H on its contents if it still has them, clears it and
     * drops the reference. Does nothing when no load is pending.
     */
    public final void cancelPendingLoad() {
        HistoryEntry pending = pendingEntry;
        if (pending == null) {
            return;
        }
        pending.suspend();
        if (!pendingEntry.isDetached()) {
            pendingEntry.contents.H();
        }
        pendingEntry.clearEntry();
        pendingEntry = null;
    }

    /**
     * Flattens the cache into one history. A non-home entry contributes every navigation of its
     * own history, taken from its live contents or, when detached, from its saved history. Home
     * entries and entries with an empty history add one synthesized entry each. Example: entry A
     * with 3 navigations followed by a home entry yields 4 items.
     */
    public final HistoryList copyBackForwardList() {
        BackForwardList list = backForwardList;
        NavigationHistory navigationHistory = new NavigationHistory();
        for (int i = 0; i < list.counterparts.size(); i++) {
            HistoryEntry entry = list.getEntry(i);
            if (!entry.isHomePage) {
                NavigationHistory entryHistory;
                if (entry.isDetached()) {
                    entryHistory = entry.history;
                } else {
                    entryHistory = entry.contents.x();
                }
                int size;
                if (entryHistory != null) {
                    size = entryHistory.a.size();
                } else {
                    size = 0;
                }
                if (size > 0) {
                    for (int j = 0; j < size; j++) {
                        navigationHistory.a(entryHistory.a(j));
                    }
                    continue;
                }
            }
            navigationHistory.a(entry.createNavigationEntry(i));
        }
        // The current index comes from getCurrentPosition.
        navigationHistory.b = list.getCurrentPosition();
        return new NavigationListAdapter(navigationHistory);
    }

    /**
     * The new client starts inactive; onPageActivated turns it on later. The WebView's pending
     * state is copied into the new contents before it is returned.
     */
    private AwContents createContents() {
        ContentsHandler contentsHandler = new ContentsHandler(webView.clientAdapter, webView.containerView);
        contentsHandler.active = false;
        contentsHandler.deferredState = false;
        AwContents newContents = webView.createNewContents(contentsHandler);
        assume(true);
        webView.restorePendingState(newContents);
        return newContents;
    }

    private int getViewHeight() {
        return webView.containerView.getHeight();
    }

    /**
     * Forwards the item to the client of the contents in view, then requests a trim with page
     * count 1 and no forced minimum. Does nothing after destroy.
     */
    private void dispatchNavigationNow(HistoryItem item) {
        if (destroyed) {
            return;
        }
        webView.contents.h.a(item);
        scheduleCacheTrim(1, false);
    }

    final void dispatchNavigationNow(HistoryItem item, int index) {
        if (destroyed) {
            return;
        }
        webView.contents.h.a(item, index);
        scheduleCacheTrim(1, false);
    }

    /**
     * Static bridge to the private one-argument dispatch.
     */
    static void runDispatch(WebViewNavigationManager manager, HistoryItem item) {
        manager.dispatchNavigationNow(item);
    }

    private void dispatchNavigation(HistoryItem item) {
        // Off the UI thread the dispatch is posted and runs later. On the UI thread it runs before
        // this method returns.
        if (!ThreadUtils.runningOnUiThread()) {
            ThreadUtils.postOnUiThread(new DispatchTask(this, item));
            return;
        }
        dispatchNavigationNow(item);
    }

    private void dispatchNavigation(HistoryItem item, int index) {
        if (!ThreadUtils.runningOnUiThread()) {
            ThreadUtils.postOnUiThread(new DispatchWithIndexTask(this, item, index));
            return;
        }
        dispatchNavigationNow(item, index);
    }

    @Override
    public final void entryCreated(NavigationEntry entry) {
        dispatchNavigation(new NavigationItemAdapter(entry));
        // trimForwardEntries runs only after the dispatch has been made or posted.
        backForwardList.trimForwardEntries();
    }

    @Override
    public final void entryIndexChanged(NavigationEntry entry) {
        dispatchNavigation(new NavigationItemAdapter(entry), backForwardList.getCurrentPosition());
    }

    /**
     * Cancels any pending load first. If the current entry can step back in its own history, its
     * controller does so, previousEntry stays null, and switchPage only notifies the client.
     * Otherwise the list index drops by one entry; at index 0 nothing moves.
     */
    @Override
    public final void goBack() {
        cancelPendingLoad();
        HistoryEntry currentEntry = backForwardList.getCurrentEntry();
        BackForwardList list = backForwardList;
        HistoryEntry previousEntry = null;
        if (list.getCurrentEntry() != null && list.getCurrentEntry().canGoBack()) {
            // The current contents handles the step within its own history.
            HistoryEntry entry = list.getCurrentEntry();
            if (!entry.isDetached()) {
                entry.contents.g.c();
            }
        } else {
            assert list.currentIndex >= 0;
            int index = list.currentIndex;
            if (index > 0) {
                list.currentIndex = index - 1;
                previousEntry = list.getCurrentEntry();
            }
        }
        // Throws when the list has no current entry, or when the list step produced the same
        // entry.
        assume(currentEntry != null && currentEntry != previousEntry);
        switchPage(currentEntry, previousEntry);
    }

    /**
     * Example for steps +4 from index 1 of an entry with 3 navigations: remaining = 4 - (3 - 1 -
     * 1) = 3. A next entry with 2 navigations leaves 1, and a third with 2 leaves -1, so the walk
     * stops there. The offset is 2 + (-1) - 1 - targetIndex, which lands on that entry's index 0.
     */
    @Override
    public final void goBackOrForward(int steps) {
        cancelPendingLoad();
        HistoryEntry currentEntry = backForwardList.getCurrentEntry();
        BackForwardList list = backForwardList;
        HistoryEntry targetEntry = null;
        // An index of -1 means an empty list. Zero steps moves nothing, and targetEntry stays
        // null.
        if (list.currentIndex != -1 && steps != 0) {
            HistoryEntry entry = list.getCurrentEntry();
            if (!entry.canGoBackOrForward(steps)) {
                int index = entry.getCurrentIndex();
                int count = entry.getEntryCount();
                int direction;
                if (steps > 0) {
                    direction = 1;
                } else {
                    direction = -1;
                }
                int remaining;
                if (direction == 1) {
                    remaining = steps - (count - index - 1);
                } else {
                    // Going back, remaining starts negative. Example: steps -3 from index 1 gives
                    // -2. A previous entry with 2 navigations brings it to 0, and its index 0
                    // becomes the target.
                    remaining = steps + index;
                }
                int position = list.currentIndex;
                int left;
                while (true) {
                    left = direction * remaining;
                    if (left <= 0) {
                        break;
                    }
                    int next = position + direction;
                    if (next < 0 || next >= list.counterparts.size()) {
                        break;
                    }
                    if (1 == direction) {
                        remaining -= list.getEntry(next).getEntryCount();
                    } else {
                        remaining += list.getEntry(next).getEntryCount();
                    }
                    position = next;
                }
                // If the walk ran past either end of the list, left stays positive, the list index
                // is unchanged, and switchPage gets a null target.
                if (left <= 0) {
                    targetEntry = list.getEntry(position);
                    int targetIndex = targetEntry.getCurrentIndex();
                    int offset = (direction != -1 ? targetEntry.getEntryCount() + remaining - 1 : remaining) - targetIndex;
                    if (offset != 0) {
                        targetEntry.goBackOrForward(offset);
                    }
                    list.currentIndex = position;
                    BackForwardList.onEntryLeft(entry);
                }
            } else {
                entry.goBackOrForward(steps);
            }
        }
        switchPage(currentEntry, targetEntry);
    }

    /**
     * Cancels any pending load first. When nothing lies ahead it returns without calling
     * switchPage. Otherwise it steps inside the current entry's history through d(), or moves the
     * list index to the next entry.
     */
    @Override
    public final void goForward() {
        cancelPendingLoad();
        HistoryEntry currentEntry = backForwardList.getCurrentEntry();
        if (!backForwardList.canGoForward()) {
            currentEntry.getOriginalUrl();
            return;
        }
        BackForwardList list = backForwardList;
        HistoryEntry nextEntry;
        if (list.getCurrentEntry() != null && list.getCurrentEntry().canGoForward()) {
            // The current contents handles the step within its own history.
            HistoryEntry entry = list.getCurrentEntry();
            if (!entry.isDetached()) {
                entry.contents.g.d();
            }
            nextEntry = null;
        } else {
            assert list.currentIndex < list.counterparts.size();
            list.currentIndex++;
            nextEntry = list.getCurrentEntry();
        }
        assume(currentEntry != null && currentEntry != nextEntry);
        switchPage(currentEntry, nextEntry);
    }

    /**
     * Checks the URL of the contents in view, not of the pending entry.
     */
    private boolean isAboutBlank() {
        AwContents contents = webView.contents;
        return contents.n() != null && contents.n().startsWith("about:blank");
    }

    /**
     * Skips null or detached entries and does nothing after destroy.
     */
    private void notifyNavigationChanged(HistoryEntry entry, int index) {
        if (destroyed) {
            return;
        }
        if (entry != null && !entry.isDetached()) {
            dispatchNavigation(new NavigationItemAdapter(entry.createNavigationEntry(index)), index);
        }
    }

    /**
     * Turns the pending entry into a normal attached entry. If it has no URL yet, its URL and
     * other fields are filled from its contents first.
     */
    private void onFinishProcessingPending() {
        HistoryEntry pending = pendingEntry;
        if (pending == null) {
            return;
        }
        pending.markNavigated();
        if (pendingEntry.getUrl() == null) {
            HistoryEntry entry = pendingEntry;
            AwContents contents = entry.contents;
            entry.updateEntry(contents.n(), contents.w(), contents.y(), false);
        }
        pendingEntry.attached = true;
        pendingEntry = null;
    }

    /**
     * Reports the contents in view: the contents URL, or the current entry's URL when that is
     * null; then m() for non-home entries; then p(). Clearing pendingContents makes any further
     * timeout a no-op.
     */
    static void onTimeout(WebViewNavigationManager manager) {
        if (!manager.destroyed && manager.pendingContents != null) {
            AwContents contents = manager.webView.contents;
            if (contents == null) {
                return;
            }
            org.chromium.android_webview.ab contentsClient = contents.h;
            String url = contents.w();
            contentsClient.d(url == null && manager.backForwardList.getCurrentEntry() != null
                    ? manager.backForwardList.getCurrentEntry().getUrl() : url);
            if (manager.backForwardList.getCurrentEntry() != null
                    && !manager.backForwardList.getCurrentEntry().isHomePage && contents.m() != null) {
                contentsClient.a(contents.m());
            }
            contentsClient.p();
            manager.pendingContents = null;
        }
    }

    /**
     * Cancels the previous delay before starting a new one on the thread pool.
     */
    static void startDelayTask(WebViewNavigationManager manager, int delayMillis) {
        AsyncTask task = manager.delayedTask;
        if (task != null) {
            task.cancel(true);
        }
        manager.delayedTask = manager.new DelayTask(delayMillis);
        manager.delayedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns null when the Bundle has no saved state or unmarshalling fails. Otherwise it
     * rebuilds the cache and returns its flattened copy.
     */
    public final HistoryList restoreState(Bundle inState) {
        byte[] byteArray = inState.getByteArray("WEBVIEW_CHROMIUM_STATE");
        if (byteArray == null) {
            return null;
        }
        if (!backForwardList.unmarshall(byteArray)) {
            return null;
        }
        AwContents contents = webView.contents;
        // When the restored list can go back, the live contents are lent to the first entry and
        // then demoted to the cache. The current entry gets fresh contents unless it is a home
        // page.
        if (backForwardList.canGoBack()) {
            BackForwardList list = backForwardList;
            if (list.getTotalCount() != 0) {
                HistoryEntry firstEntry = list.getEntry(0);
                firstEntry.contents = contents;
                firstEntry.onDelegateChanged(null);
            }
            demoteCachedPage(backForwardList.getEntry(0));
            if (pendingEntry != null) {
                cancelPendingLoad();
            }
            if (!backForwardList.getCurrentEntry().isHomePage) {
                restoreCachedPage(backForwardList.getCurrentEntry());
            }
        } else {
            // With nothing to go back to, the live contents simply attach to the list and any
            // pending load is finished.
            backForwardList.attachContents(webView.contents);
            onFinishProcessingPending();
        }
        return copyBackForwardList();
    }

    /**
     * Gives a cached entry new contents. Whether saved state exists is read before attachContents
     * runs. When attaching fails, the method returns without activating the page or notifying
     * anyone.
     */
    private void restoreCachedPage(HistoryEntry entry) {
        AwContents createContents = createContents();
        restoreClient(createContents);
        entry.attached = true;
        boolean hasState = entry.data.opaque != null;
        if (!backForwardList.attachContents(createContents)) {
            return;
        }
        onPageActivated(entry);
        webView.setContents(createContents);
        // A home page is not loaded. The client is instead sent c, q, d and p with the original
        // URL, and the list's delegate is cleared.
        if (entry.isHomePage) {
            createContents.h.c(entry.getOriginalUrl());
            createContents.h.q();
            createContents.h.d(entry.getOriginalUrl());
            createContents.h.p();
            backForwardList.setCurrentDelegate(null);
        } else {
            // Only an entry without saved state is loaded again.
            if (!hasState) {
                entry.load();
            }
            createContents.h.r();
        }
        notifyNavigationChanged(backForwardList.getCurrentEntry(), backForwardList.getCurrentPosition());
    }

    /**
     * Layout: the int 3, the current index, the entry count, then for each entry a Bundle followed
     * by its navigation count. restoreState reads it back under the "WEBVIEW_CHROMIUM_STATE" key.
     */
    public final HistoryList saveState(Bundle outState) {
        BackForwardList list = backForwardList;
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(3);
        parcel.writeInt(list.currentIndex);
        parcel.writeInt(list.counterparts.size());
        Bundle entryBundle = new Bundle();
        for (int i = 0; i < list.counterparts.size(); i++) {
            HistoryEntry entry = list.getEntry(i);
            entry.saveState();
            HistoryEntry.PageData data = entry.data;
            // IsPost is written only when true, and the other keys only when non-null. PageScale
            // is written for every entry.
            if (data.isPost) {
                entryBundle.putInt("IsPost", 1);
            }
            if (data.opaque != null) {
                entryBundle.putByteArray("Opaque", data.opaque);
            }
            if (data.originalUrl != null) {
                entryBundle.putString("OriginalUrl", data.originalUrl);
            }
            entryBundle.putFloat("PageScale", data.pageScale);
            if (data.title != null) {
                entryBundle.putString("Title", data.title);
            }
            if (data.url != null) {
                entryBundle.putString("Url", data.url);
            }
            parcel.writeBundle(entryBundle);
            parcel.writeInt(entry.getEntryCount());
            // One Bundle is reused, so clearing it keeps one entry's keys from appearing in the
            // next.
            entryBundle.clear();
        }
        byte[] marshalBackForwardList = parcel.marshall();
        parcel.recycle();
        // Returns null only when marshall yields no bytes; then nothing is stored in outState.
        if (marshalBackForwardList != null) {
            outState.putByteArray("WEBVIEW_CHROMIUM_STATE", marshalBackForwardList);
            return copyBackForwardList();
        }
        return null;
    }

    /**
     * Without a pending entry, only the current page's state is refreshed, and not when the
     * contents in view are on about:blank. A detached pending entry, one already loaded, or a load
     * from another client is ignored.
     */
    public final void commitPendingLoad(org.chromium.android_webview.ab delegate) {
        if (pendingEntry == null) {
            if (isAboutBlank()) {
                return;
            }
            restorePendingState(delegate);
            return;
        }
        if (pendingEntry.isDetached()) {
            return;
        }
        if (!pendingEntry.isLoaded && (delegate == null || isPendingFor(delegate))) {
            if (backForwardList.getCurrentEntry() != null) {
                demoteCachedPage(backForwardList.getCurrentEntry());
            }
            if (backForwardList.getCurrentEntry() != null) {
                assume(backForwardList.getCurrentEntry() != pendingEntry);
                AwContents contents = webView.contents;
                assume(contents != null);
                backForwardList.trimForwardEntries();
                onPageActivated(pendingEntry);
                HistoryEntry pending = pendingEntry;
                // A detached entry yields 100, as does l() on live contents. Only then is the
                // client told about the pending URL through d.
                if ((pending.isDetached() ? 100 : pending.contents.l()) == 100) {
                    pendingEntry.contents.h.d(pendingEntry.getUrl());
                }
                // Drop the forward entries still held by the previous contents.
                NavigationController controller = contents.g;
                if (controller != null) {
                    int lastKept = controller.k();
                    for (int i = controller.l() - 1; lastKept < i; i--) {
                        controller.c(i);
                    }
                }
            }
            HistoryEntry pending = pendingEntry;
            backForwardList.trimForwardEntries();
            BackForwardList list = backForwardList;
            // After trimming, no entries may remain past the current one.
            assert list.counterparts.size() <= list.currentIndex + 1;
            assert pending != null;
            pending.attached = true;
            if (list.currentIndex >= 0) {
                BackForwardList.onEntryLeft(list.getCurrentEntry());
            }
            // The entry is stored in entryCache and its key appended. trimToLimit may drop older
            // entries, so the index is set from the list size afterwards.
            Integer key = list.entryCache.put(pending);
            list.counterparts.add(key);
            list.trimToLimit();
            list.currentIndex = list.counterparts.size() - 1;
            dispatchNavigation(new NavigationItemAdapter(pending.createNavigationEntry(pending.getCurrentIndex())));
            webView.setContents(pendingEntry.contents);
            // pendingEntry is still set here, so restorePendingState finishes and clears it.
            restorePendingState(delegate);
            // The task is posted only when the committed entry is the first in the list.
            if (backForwardList.currentIndex == 0) {
                ThreadUtils.postOnUiThread(new FirstPageCommittedTask(this));
            }
        }
    }

    /**
     * A null target means no move to another entry, and only the client of the contents in view is
     * notified. Otherwise the page being left is demoted, and a detached target is rebuilt through
     * restoreCachedPage.
     */
    private void switchPage(HistoryEntry fromEntry, HistoryEntry toEntry) {
        assume(fromEntry != null);
        if (toEntry == null) {
            if (webView.contents != null) {
                org.chromium.android_webview.ab contentsClient = webView.contents.h;
                contentsClient.p();
                contentsClient.l();
            }
            return;
        }
        demoteCachedPage(fromEntry);
        if (toEntry.isDetached()) {
            restoreCachedPage(toEntry);
            return;
        }
        AwContents contents = toEntry.contents;
        // Cached contents are reused as they are unless the entry has to be loaded again.
        boolean needsReload;
        HistoryEntry.EntryState state;
        // Cached contents are reused only when the entry's flag is clear and its state code is
        // neither 0 nor 3. Example: code 1 reuses them, and code 3 reloads.
        if (!toEntry.needsReload && (state = toEntry.state).code != 0 && 3 != state.code) {
            needsReload = false;
        } else {
            needsReload = true;
        }
        if (needsReload) {
            toEntry.reload();
            contents.M();
            onPageActivated(toEntry);
        } else {
            contents.M();
            int height = getViewHeight();
            // A page cached at another view height is resized to the current width and height
            // before it is shown.
            if (toEntry.height != height) {
                WebViewChromium.noop();
                toEntry.resize(webView.containerView.getWidth(), getViewHeight());
            }
            onPageActivated(toEntry);
            contents.h.c(toEntry.getUrl());
            // Unless skipRestore is set, the native side and observers are told about the restore,
            // bit 0x20 is cleared in the J flags, and restoredFromCache is set.
            if (!toEntry.skipRestore) {
                if (!toEntry.isDetached()) {
                    AwContents restored = toEntry.contents;
                    if (!restored.b(1)) {
                        restored.nativeOnRestoreFromBFCache(restored.b_3);
                        for (AwContents.k observer : restored.N) {
                            observer.b();
                        }
                        org.chromium.android_webview.ao flags = restored.J;
                        flags.a &= ~0x20;
                        flags.b();
                    }
                    toEntry.contents.L();
                }
                contents.h.s();
                contents.h.l();
                restoredFromCache = true;
            }
            // Blocks until RestoreFromCacheTask has run on the UI thread.
            ThreadUtils.runOnUiThreadBlocking(new RestoreFromCacheTask(this, contents));
        }
        if (toEntry.getTitle() != null) {
            contents.h.e(toEntry.getTitle());
        }
        toEntry.attached = true;
        BackForwardList list = backForwardList;
        int counterpart = toEntry.counterpart;
        list.entryCache.get(Integer.valueOf(counterpart));
        notifyNavigationChanged(toEntry, backForwardList.getCurrentPosition());
    }

    /**
     * While a trim task is running, further calls are dropped rather than queued. Tasks run on the
     * serial executor.
     */
    public static void scheduleCacheTrim(int pageCount, boolean needOne) {
        if (!cacheTaskRunning) {
            cacheTaskRunning = true;
            new CacheSizeTask(pageCount, needOne).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    public static int getCachePageNumber() {
        return CachePolicy.instance().pageCount.get();
    }

    /**
     * Reads the "debug.uc.bfcache" system property, true when unset. fromWebView and
     * loadUrlInternal both give up when it is false.
     */
    public static boolean isBfCacheEnabled() {
        return SystemProperties.getBoolean("debug.uc.bfcache", true);
    }

    /**
     * Returns null when the cache is disabled. A destroyed proxy is only logged, with a stack
     * trace, and is still served. A provider that is not a WebViewChromium throws a
     * RuntimeException.
     */
    public static synchronized WebViewNavigationManager fromWebView(WebMessage3 proxy) {
        if (!isBfCacheEnabled()) {
            return null;
        }
        if (proxy != null && proxy.destroyed) {
            Log.rInfo("WebViewNavigationManager", "fromWebView meets destroyed webview:" + proxy,
                    new RuntimeException("fromWebView meets destroyed webview"));
        }
        if (instances.containsKey(proxy)) {
            return instances.get(proxy);
        }
        WebViewProvider provider = proxy.provider;
        assume(provider instanceof WebViewChromium);
        WebViewNavigationManager webViewNavigationManager = new WebViewNavigationManager((WebViewChromium) provider);
        instances.put(proxy, webViewNavigationManager);
        return webViewNavigationManager;
    }

    /**
     * Does nothing for an unknown proxy. destroyed is set before anything is released, so
     * dispatches posted earlier become no-ops. Fields are nulled after use, so the manager cannot
     * be used again.
     */
    public static synchronized void destroy(WebMessage3 proxy) {
        if (instances.containsKey(proxy)) {
            WebViewNavigationManager webViewNavigationManager = instances.remove(proxy);
            if (webViewNavigationManager != null) {
                webViewNavigationManager.destroyed = true;
                webViewNavigationManager.cancelPendingLoad();
                BackForwardList list = webViewNavigationManager.backForwardList;
                if (list.getTotalCount() != 0) {
                    list.releaseEntries();
                    Integer key = list.counterparts.get(list.currentIndex);
                    list.entryCache.remove(key);
                    list.counterparts.clear();
                    list.currentIndex = -1;
                }
                list.entryCache = null;
                webViewNavigationManager.backForwardList = null;
                AwWebViewNavigationControllerClient client = webViewNavigationManager.navigationClient;
                client.handler = null;
                // The native side is told only when a peer exists (nonzero).
                if (client.nativePeer != 0L) {
                    client.nativeJavaPeerDestroyed(client.nativePeer);
                }
                webViewNavigationManager.navigationClient = null;
                if (webViewNavigationManager.delayedTask != null) {
                    webViewNavigationManager.delayedTask.cancel(true);
                }
                webViewNavigationManager.cancelDelayedTask();
                webViewNavigationManager.webView = null;
                SettingsObserver observer = webViewNavigationManager.settingsObserver;
                GlobalSettings.getInstance().removeObserver(observer);
                webViewNavigationManager.settingsObserver = null;
            }
        }
    }

    /**
     * Returns false, so the caller does its own load, when params.h equals the current entry's URL
     * or loadUrlInternal declines. For type 2, q() runs first and params.h becomes the referer;
     * type 1 means appending.
     */
    public final boolean loadUrl(LoadUrlParams params) {
        String virtualUrl = params.h;
        if (2 == params.b) {
            webView.contents.h.q();
        }
        if (virtualUrl != null && backForwardList.getCurrentEntry() != null
                && virtualUrl.equals(backForwardList.getCurrentEntry().getUrl())) {
            return false;
        }
        boolean appending = 1 == params.b;
        String url = params.a;
        String referer = 2 == params.b ? params.h : url;
        return performNavigation(loadUrlInternal(params.a, referer, appending, false), params);
    }

    final int loadUrlInternal(String url, String referer, boolean appendingInCurrentEntry, boolean isSubFrame) {
        // Only http, https, data and file URLs of at most 9216 characters qualify, matched without
        // regard to case.
        boolean supported = url.length() <= 9216 && (url.toLowerCase(Locale.ENGLISH).startsWith("http://")
                || url.toLowerCase(Locale.ENGLISH).startsWith("https://")
                || url.toLowerCase(Locale.ENGLISH).startsWith("data:")
                || url.toLowerCase(Locale.ENGLISH).startsWith("file://"));
        if (!supported || !isBfCacheEnabled()) {
            return LoadResult.NOT_HANDLED;
        }
        CachePolicy.instance();
        // A page limit of 0 turns the cache off for loads.
        if (CachePolicy.getPageLimit() == 0) {
            return LoadResult.NOT_HANDLED;
        }
        if (pendingEntry != null) {
            // A pending home page is committed at once, so the new URL gets fresh contents.
            if (pendingEntry.getUrl() != null && pendingEntry.isHomePage) {
                pendingEntry.onDelegateChanged(null);
                pendingEntry.suspend();
                if (pendingEntry != null) {
                    pendingEntry.contents.h.e(pendingEntry.getTitle());
                    org.chromium.android_webview.ab contentsClient = webView.contents.h;
                    if (contentsClient instanceof ContentsHandler) {
                        ((ContentsHandler) contentsClient).active = false;
                    }
                    commitPendingLoad(null);
                }
            } else if (!isSubFrame && (pendingEntry.state.code == 0 || isAboutBlank())) {
                // The pending page has not started yet, so it takes over the new URL.
                String target = referer == null ? url : referer;
                pendingEntry.updateEntry(url, target, null, appendingInCurrentEntry);
                return LoadResult.NOT_HANDLED;
            }
            if (isSubFrame) {
                return LoadResult.NOT_HANDLED;
            }
        }
        // Reloading the current URL without appending is left to the contents in view.
        if (backForwardList.getCurrentEntry() != null && url.equals(backForwardList.getCurrentEntry().getUrl())
                && !appendingInCurrentEntry) {
            return LoadResult.NOT_HANDLED;
        }
        // Any other pending load is dropped before the new contents are created. This part must
        // run on the UI thread.
        cancelPendingLoad();
        ThreadUtils.assertOnUiThread();
        cancelDelayedTask();
        AwContents contents = createContents();
        pendingEntry = new HistoryEntry(contents, url, appendingInCurrentEntry);
        restoreClient(pendingEntry.contents);
        return LoadResult.HANDLED;
    }

    /**
     * Returns false only for NOT_HANDLED. With params, the pending entry's URL and referer are
     * updated first; type 2 takes the referer from params.h.
     */
    final boolean performNavigation(int result, LoadUrlParams params) {
        switch (result) {
            case LoadResult.DEFERRED:
                backForwardList.getCurrentEntry().reload();
                break;
            case LoadResult.HANDLED: {
                if (params == null) {
                    pendingEntry.load();
                } else {
                    String url = params.a;
                    boolean appending = 1 == params.b;
                    String referer = 2 == params.b ? params.h : url;
                    if (url != null) {
                        pendingEntry.updateEntry(url, referer, "", appending);
                    }
                    pendingEntry.loadWithParams(params);
                }
                HistoryEntry pending = pendingEntry;
                // A home page pending entry skips the a(0) call on its client.
                if (pending != null && !pending.isHomePage) {
                    pending.contents.h.a(0);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Runs the same walk as goBackOrForward without moving. Example: steps +4 from index 1 of 3
     * navigations, with later entries holding 2 and 2, ends with remaining -1, so this returns
     * true. If the list runs out first, left stays positive and it returns false.
     */
    @Override
    public final boolean canGoBackOrForward2(int steps) {
        BackForwardList list = backForwardList;
        int direction = -1;
        if (list.currentIndex == -1) {
            return false;
        }
        HistoryEntry entry = list.getCurrentEntry();
        if (!entry.canGoBackOrForward(steps)) {
            int index = entry.getCurrentIndex();
            int count = entry.getEntryCount();
            if (steps > 0) {
                direction = 1;
            }
            int remaining;
            if (direction == 1) {
                remaining = steps - (count - index - 1);
            } else {
                remaining = steps + index;
            }
            int position = list.currentIndex;
            int left;
            while (true) {
                left = direction * remaining;
                if (left <= 0) {
                    break;
                }
                position += direction;
                if (position < 0 || position >= list.counterparts.size()) {
                    break;
                }
                if (1 == direction) {
                    remaining -= list.getEntry(position).getEntryCount();
                    continue;
                }
                remaining += list.getEntry(position).getEntryCount();
            }
            return left <= 0;
        }
        return true;
    }

    /**
     * Asks CachePolicy to trim for the given count and returns its result. It clears
     * cacheTaskRunning so the next scheduleCacheTrim can start.
     */
    public static int trimCache(int pageNumber) {
        int trimmed = CachePolicy.instance().computePages(pageNumber);
        cacheTaskRunning = false;
        return trimmed;
    }
}
