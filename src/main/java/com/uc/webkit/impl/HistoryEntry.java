/*
 * Holds one slot of the back/forward list: saved page data in EntryData plus, while attached, a
 * live AwContents whose own history gives the slot's length and inner position. Most operations
 * return early or give a default while detached, meaning contents is null. saveState and
 * saveAndRelease copy live values into EntryData before detaching, and fromBundle rebuilds a
 * data-only entry that BackForwardList later attaches. An original url equal to
 * BackForwardList.HOMEPAGE marks a home page, which keeps its saved url and history and reports
 * scroll offset 0.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwContents;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.NavigationHistory;

public class HistoryEntry {

    /**
     * The given url seeds both url and originalUrl; the home flag is derived from it.
     */
    public HistoryEntry(AwContents contents, String url, boolean isPost) {
        this.contents = contents;
        data = new EntryData();
        data.url = url;
        data.originalUrl = url;
        data.isPost = isPost;

        updateHomeFlag();
        state.code = EntryState.Initial;
    }

    static final class EntryData {
        public String url;
        public boolean isPost;
        public byte[] opaqueState;
        public String originalUrl;
        public String title;
        public float pageScale;
        public float textZoom;

        public EntryData() {
            pageScale = 1.0F;
        }

        /**
         * Keys: IsPost as a nonzero int, Opaque, OriginalUrl, PageScale defaulting to 1.0, Title,
         * Url; textZoom is not stored and stays 0.
         */
        EntryData(Bundle bundle) {
            isPost = bundle.getInt("IsPost", 0) != 0;
            opaqueState = bundle.getByteArray("Opaque");
            originalUrl = bundle.getString("OriginalUrl");
            pageScale = bundle.getFloat("PageScale", 1.0F);
            title = bundle.getString("Title");
            url = bundle.getString("Url");
        }
    }

    EntryData data;
    /**
     * Snapshot taken by saveState for non-home pages; attachContents and clearEntry reset it to
     * null.
     */
    NavigationHistory history = null;

    public AwContents contents;
    private int savedOffset = 0;
    /**
     * Defaults to 1, matching the minimum getHistoryLength returns; set by saveHistoryMetrics and
     * restoreState, compared by refreshEntry.
     */
    int savedLength = 1;

    boolean hasPending = false;
    private String pendingUrl = null;
    boolean isClosed = false;

    /**
     * Initial on construction and saveAndRelease, Loading after loadWithParams, resumeContents or
     * an attach with opaque state, Suspended after onDelegateChanged unless Destroyed.
     */
    EntryState state = new EntryState();
    public int scrollX;
    public int scrollY;
    private AwContents cachedContents = null;
    private int cacheIndex = -1;
    private int cacheSize = 0;
    int initialOffset;
    boolean attached = false;
    boolean isHomePage = false;
    boolean isLoaded = false;

    static final class EntryState {

        public static final short Initial = 0;
        public static final short Loading = 1;
        public static final short Suspended = 2;
        public static final short Destroyed = 3;

        private EntryState() {
        }

        short code;
    }

    /**
     * Throws a bare RuntimeException whether or not Java assertions are enabled.
     */
    static void require(boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    private HistoryEntry(EntryData data) {
        this.data = data;
        updateHomeFlag();
        state.code = EntryState.Initial;
    }

    private void updateHomeFlag() {
        // For a home page the title is overwritten, so any title from updateEntry is replaced.
        isHomePage = BackForwardList.HOMEPAGE.equals(data.originalUrl);
        if (isHomePage) {
            data.title = "ext:uc:home";
        }
    }

    private void detachContents() {
        // f() is called on the contents before the reference is dropped.
        if (contents != null) {
            contents.f();
            contents = null;
        }
        cachedContents = null;
    }

    public final boolean canGoBack() {
        if (isDetached()) {
            return false;
        }
        return contents.s();
    }

    public final boolean canGoForward() {
        if (isDetached()) {
            return false;
        }
        return contents.t();
    }

    public final void clearEntry() {
        data.url = null;
        data.originalUrl = null;
        data.title = null;
        data.opaqueState = null;
        data.textZoom = 0;
        // Afterwards data is null, so any later call that reads data throws NullPointerException.
        data = null;
        history = null;
        detachContents();
    }

    public final int getHistoryOffset() {
        if (isDetached()) {
            return 0;
        }
        final int delta = contents.g.k();
        // Negative values clamp to 0, and a detached entry reports 0.
        if (delta >= 0) {
            return delta;
        }
        return 0;
    }

    public final int getHistoryLength() {
        if (isDetached()) {
            return 1;
        }
        final int delta = contents.g.l();
        // Values of 0 or less become 1, so each entry always counts at least one position in
        // BackForwardList sums.
        if (delta > 0) {
            return delta;
        }
        return 1;
    }

    public final void load() {
        if (isDetached()) {
            return;
        }
        final LoadUrlParams params;
        // POST entries reload the original url through LoadUrlParams.a with a null second argument
        // and a form-urlencoded Content-Type header set in params.e.
        if (data.isPost) {
            params = LoadUrlParams.a(getOriginalUrl(), null);
            Map<String, String> postHeaders = new HashMap<String, String>();
            postHeaders.put("Content-Type", "application/x-www-form-urlencoded");
            params.e = postHeaders;
        } else {
            params = new LoadUrlParams(getOriginalUrl());
        }
        loadWithParams(params);
    }

    public final String getOriginalUrl() {
        String originUrl = data.originalUrl;
        // Falls back to the contents' w() when empty; never returns null, since an empty string
        // replaces null.
        if (originUrl == null || originUrl.isEmpty()) {
            if (contents != null) {
               originUrl = contents.w();
            }
        }
        if (originUrl == null) {
            originUrl = new String("");
        }
        return originUrl;
    }

    public final void saveAndRelease() {
        // State is saved before detaching because saveState reads the live contents.
        saveState();
        state.code = EntryState.Initial;
        detachContents();
    }

    public final boolean isDetached() {
        return contents == null;
    }

    public final void resumeContents() {
        if (isDetached()) {
            return;
        }
        contents.r();
        state.code = EntryState.Loading;
        hasPending = false;
    }

    public final void saveState() {
        if (contents == null) {
            return;
        }

        if (!isHomePage) {
            String url = contents.n();

            // When n() returns null the saved url, title and POST flag stay as they were.
            if (url != null) {
                updateEntry(contents.n(),
                        contents.w(),
                        contents.y(), data.isPost);
            }
        }
        
        // Opaque state becomes null when b(1) is true; home pages refresh only this field.
        data.opaqueState = contents.b(1) ? null : contents.nativeGetOpaqueState(contents.b_3);
        
        if (!isHomePage) {
            history = contents.x();
        }
    }

    public final void markNavigated() {
        if (isDetached()) {
            return;
        }
        org.chromium.android_webview.ab delegate = contents.h;
        // The delegate must be a ContentsDelegate, or require throws.
        require(delegate instanceof ContentsDelegate);
        ((ContentsDelegate)delegate).navigated = true;
    }

    public final void suspend() {
        if (isDetached()) {
            return;
        }
        contents.q();
        markNavigated();
    }

    public final String getTitle() {
        String title = data.title;
        // Unlike getUrl, this can return null when the saved title is null and the entry is
        // detached.
        if (title == null || title.isEmpty()) {
            if (contents != null) {
                title = contents.y();
            }
        }
        return title;
    }

    public final void saveHistoryMetrics() {
        require(contents != null);
        savedOffset = contents.g.k();
        savedLength = contents.g.l();
        // A length of 0 is stored as 1 to match getHistoryLength's minimum.
        if (savedLength == 0) {
            savedLength = 1;
        }
    }

    public final String getUrl() {
        
        if (isDetached()) {
            // While detached the saved url is returned as is and may be null; while attached the
            // result is never null.
            return data.url;
        }

        String url = contents.n();
        if (url == null || url.isEmpty()) {
            url = data.url;
        }
        if (url == null) {
            url = new String("");
        }
        return url;
    }
    
    public final int getScrollOffset() {
        if (isDetached() || isHomePage) {
            return 0;
        }
        // Same source as getHistoryOffset but without clamping negative values.
        return contents.g.k();
    }

    public final boolean canGoToOffset(final int length) {
        if (isDetached()) {
            return false;
        }
        return contents.f(length);
    }

    public final void goToOffset(final int length) {
        if (isDetached()) {
            return;
        }
        contents.g.b(length);
    }

    public final void onDelegateChanged(org.chromium.android_webview.ab delegate) {
        if (isDetached()) {
            return;
        }
        // A non-null delegate other than the contents' current one is ignored; null suspends
        // unconditionally.
        if (delegate != null && (contents.h != delegate)) {
            return;
        }
        if (state.code != EntryState.Destroyed) {
            state.code = EntryState.Suspended;
        }
    }

    public final NavigationEntry createNavigationEntry(int index) {
        // The original url fills both the third and fourth arguments.
        return new NavigationEntry(
                index,
                getUrl(),
                getOriginalUrl(),
                getOriginalUrl(),
                getTitle(),
                null,
                0);
    }

    public final void loadWithParams(LoadUrlParams parms) {
        // No detached check here: contents must be non-null, as load ensures before calling.
        contents.a(parms);
        state.code = EntryState.Loading;
    }

    public final void setScroll(int newX, int newY) {
        if (isDetached()) {
            return;
        }
        // The contents get new then old coordinates only on a change, e.g. (0,0) to (0,100) calls
        // a(0,100,0,0); the fields are updated either way.
        if ((scrollY != newY) || (scrollX != newX)) {
            contents.a(newX, newY, scrollX, scrollY);
        }

        scrollY = newY;
        scrollX = newX;
    }

    public final void updateEntry(String url, String originalUrl, String title, boolean isPost) {
        data.url = url;
        // A null originalUrl keeps the previous one, while url and title are overwritten even with
        // null.
        if (originalUrl != null) {
            data.originalUrl = originalUrl;
        }
        data.title = title;
        data.isPost = isPost;
        updateHomeFlag();
    }

    public static HistoryEntry fromBundle(Bundle savedState) {
        EntryData data = null;
        if (savedState == null) {
            data = null;
        } else {
            data = new EntryData(savedState);
        }

        if (data == null) {
            return null;
        }
        // The new entry has no contents, so it starts detached until BackForwardList attaches it.
        return new HistoryEntry(data);
    }

}
