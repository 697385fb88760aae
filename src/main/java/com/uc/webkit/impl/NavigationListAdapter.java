/*
 * HistoryList view of a NavigationHistory: the package constructor turns each entry into a
 * NavigationItemAdapter and records the current index, and copy() and clone() both go through
 * duplicate(), which builds a new list of copied items with the same index.
 */
package com.uc.webkit.impl;

import java.util.ArrayList;
import java.util.List;

import com.uc.webkit.HistoryItem;
import com.uc.webkit.HistoryList;

import org.chromium.content_public.browser.NavigationHistory;

public final class NavigationListAdapter extends com.uc.webkit.HistoryList {
    private final int currentIndex;
    private final List<NavigationItemAdapter> entries;

    @Override // com.uc.webkit.HistoryList
    public final synchronized int size() {
        return this.entries.size();
    }

    @Override // com.uc.webkit.HistoryList
    protected final Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override // com.uc.webkit.HistoryList
    public final synchronized int getCurrentIndex() {
        return this.currentIndex;
    }

    @Override // com.uc.webkit.HistoryList
    public final synchronized HistoryItem getItem(int i) {
        // Out-of-range indexes return null instead of throwing; for a three-entry list, getItem(3)
        // and getItem(-1) both give null.
        if (i < 0 || i >= size()) {
            return null;
        }
        return this.entries.get(i);
    }

    @Override // com.uc.webkit.HistoryList
    protected final HistoryList copy() {
        return duplicate();
    }

    @Override // com.uc.webkit.HistoryList
    public final synchronized HistoryItem getCurrentItem() {
        // An empty list yields null; otherwise the stored index goes to getItem, which also
        // returns null if that index lies outside the list.
        if (size() == 0) {
            return null;
        }
        return getItem(getCurrentIndex());
    }

    private synchronized NavigationListAdapter duplicate() {
        ArrayList arrayList;
        arrayList = new ArrayList(size());
        for (int i = 0; i < size(); i++) {
            // Items are copied one by one with copyEntry, so the two lists share no item wrappers.
            arrayList.add(this.entries.get(i).copyEntry());
        }
        return new NavigationListAdapter(arrayList, this.currentIndex);
    }

    private NavigationListAdapter(List<NavigationItemAdapter> list, int i) {
        this.entries = list;
        this.currentIndex = i;
    }

    NavigationListAdapter(NavigationHistory navigationHistory) {
        this.currentIndex = navigationHistory.b;
        this.entries = new ArrayList(navigationHistory.a.size());
        for (int i = 0; i < navigationHistory.a.size(); i++) {
            this.entries.add(new NavigationItemAdapter(navigationHistory.a(i)));
        }
    }
}
