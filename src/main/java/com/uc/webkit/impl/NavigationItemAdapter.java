/*
 * Snapshot of one navigation entry as a HistoryItem: the package constructor copies url, title,
 * original url and favicon out of a NavigationEntry, and copy() and clone() both return a new
 * instance with the same four values.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;

import com.uc.webkit.HistoryItem;

import org.chromium.content_public.browser.NavigationEntry;

public final class NavigationItemAdapter extends com.uc.webkit.HistoryItem {
    private final Bitmap favicon;
    private final String originalUrl;
    private final String title;
    private final String url;

    @Override // com.uc.webkit.HistoryItem
    public final String getTitle() {
        return this.title;
    }

    @Override // com.uc.webkit.HistoryItem
    public final String getUrl() {
        return this.url;
    }

    @Override // com.uc.webkit.HistoryItem
    public final Bitmap getIcon() {
        return this.favicon;
    }

    @Override // com.uc.webkit.HistoryItem
    public final String getOriginalUrl() {
        return this.originalUrl;
    }

    @Override // com.uc.webkit.HistoryItem
    public final HistoryItem copy() {
        return copyEntry();
    }

    @Override // com.uc.webkit.HistoryItem
    public final Object clone() throws CloneNotSupportedException {
        return copyEntry();
    }

    private NavigationItemAdapter(String url, String title, String originalUrl, Bitmap bitmap) {
        this.url = url;
        this.title = title;
        this.originalUrl = originalUrl;
        this.favicon = bitmap;
    }

    /**
     * The entry's fields are read once here, so the adapter keeps the values it saw at
     * construction.
     */
    NavigationItemAdapter(NavigationEntry navigationEntry) {
        this.url = navigationEntry.a;
        this.title = navigationEntry.b;
        this.originalUrl = navigationEntry.c;
        this.favicon = navigationEntry.d;
    }

    /**
     * Only the wrapper is new; the String and Bitmap objects are shared, so changes made to the
     * bitmap are visible through both instances.
     */
    public final synchronized NavigationItemAdapter copyEntry() {
        return new NavigationItemAdapter(this.url, this.title, this.originalUrl, this.favicon);
    }
}
