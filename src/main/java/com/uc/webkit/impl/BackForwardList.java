/*
 * Keeps the back/forward list as an ordered list of cache ids, oldest first, each naming a
 * HistoryEntry held in HistoryEntryCache; currentIndex marks the shown entry and is -1 while
 * nothing is current. Each entry contributes getHistoryLength() positions, at least 1, so global
 * positions and offsets are sums of those lengths over earlier entries plus the current entry's
 * own inner offset. attachContents, discardEntry and discardNonCurrent move entries between
 * attached and released states through the cache. restoreState appends entries read from a parcel,
 * and trimToLimit caps the list at 50 entries.
 */
package com.uc.webkit.impl;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.chromium.android_webview.AwContents;

public class BackForwardList {

    /**
     * Cache ids in navigation order; trimToLimit removes from the front and trimForwardEntries
     * from the back, releasing each removed id in the cache.
     */
    ArrayList<Integer> entries;
    /**
     * -1 means no current entry; getCurrentEntry then returns null and canGoBack/canGoForward
     * report false.
     */
    int currentIndex;
    HistoryEntryCache entryCache;

    /**
     * Find the first entry in the history list whose url contains 
     * the given target url.
     * @param url the given url
     * @return the offset to the entry if the target url exists, 
     * otherwise return an invalid number
     */
    public final int findEntryOffset(String url) {
        // -1000 is the result on every failure path: empty list, no current entry, empty target,
        // an entry with an empty url, an invalid regex, any exception, or no match.
        final int count = entries.size();
        if (count <= 0 || currentIndex == -1) {
            return -1000;
        }
        if (TextUtils.isEmpty(url))
            return -1000;
        int sum = 0;
        for (int i = 0; i < count; i ++) {
            try {
                String specUrl = getEntry(i).getUrl();
                // An entry with an empty url ends the whole search, even if a later entry would
                // match.
                if (TextUtils.isEmpty(specUrl))
                    return -1000;
                final int len = getEntry(i).getHistoryLength();
                if (len == 1) {
                    // The target is tried as a literal and then as a regular expression found
                    // anywhere in the entry url, so characters such as '.' or '?' act as regex
                    // syntax.
                    if (url.equals(specUrl) || Pattern.compile(url).matcher(
                            specUrl).find()) {
                        // Forward: lengths of entries from the current one up to i, minus the
                        // position already reached inside the current entry. Example: lengths
                        // [2,3,1], current index 1 at inner offset 1, match at i=2: 3 - 1 = 2.
                        if (i >= currentIndex) {
                            for (int j = currentIndex; j < i; j ++) {
                                sum += getEntry(j).getHistoryLength();
                            }
                            sum -= getEntry(currentIndex).getHistoryOffset();
                            return sum;
                        } else {
                            // This url is in the prev page, so the offset 
                            // value for it is negative.
                            for (int j = i; j < currentIndex; j ++) {
                                sum += getEntry(j).getHistoryLength();
                            }
                            // Backward: lengths from i up to the current entry plus the inner
                            // offset, negated. Example: lengths [1,3], current index 1 at inner
                            // offset 2, match at i=0: -(1 + 2) = -3.
                            sum += getEntry(currentIndex).getHistoryOffset();
                            return -sum;
                        }
                    }
                } else if (len > 1) {  
                    // find the entry including some redirected urls.
                    final HistoryEntry entry = getEntry(i);
                    String[] urls;
                    if (!entry.isDetached()) {
                        // A detached entry gives an empty array, so it can never match in this
                        // branch.
                        urls = entry.contents.g.m();
                    } else {
                        urls = new String[0];
                    }
                    // Position of the first matching url in this entry's array; -1 means no match
                    // and the scan moves on.
                    int index = -1;
                    for (int j = 0; j < urls.length; j ++) {
                        String redirectedUrl = urls[j];
                        if (url.equals(redirectedUrl) || Pattern.compile(
                                url).matcher(redirectedUrl).find()) {
                            index = j;
                            break;
                        }
                    }
                    if (index >= 0) {
                        if (i >= currentIndex) {
                            for (int j = currentIndex; j < i; j ++) {
                                sum += getEntry(j).getHistoryLength();
                            }
                            sum -= getEntry(currentIndex).getHistoryOffset();
                            // The inner match position is added going forward. Example: lengths
                            // [1,4], current index 0 at offset 0, match at inner index 2 of entry
                            // 1: 1 - 0 + 2 = 3.
                            sum += index;
                            return sum;
                        } else {
                            // This url is in the prev page, so the offset
                            // value for it is negative.
                            for (int j = i; j < currentIndex; j ++) {
                                sum += getEntry(j).getHistoryLength();
                            }
                            sum += getEntry(currentIndex).getHistoryOffset();
                            // Going backward the inner position is subtracted before negating,
                            // since a later position in an earlier entry lies closer to the
                            // current one.
                            sum -= index;
                            return -sum;
                        }
                    }
                }
            } catch (final PatternSyntaxException pse) {
                // An invalid pattern fails only once a literal comparison misses, because equals
                // short-circuits before Pattern.compile runs.
                ThrowableExtension.printStackTrace(pse);
                return -1000;
            } catch (final Exception e) {
                ThrowableExtension.printStackTrace(e);
                return -1000;
            }
        }
        return -1000;
    }

    public final boolean canGoForward() {
        if (currentIndex == -1) {
            return false;
        }
        final int size = entries.size() - 1;
        // Forward is possible while entries follow the current one, or when the last entry's own
        // contents report it can go forward.
        return (currentIndex < size)
                || (getEntry(size).canGoForward());
    }

    public final void trimForwardEntries() {
        if (entries.isEmpty()) {
            return;
        }
        while (entries.size() > (currentIndex + 1)) {
            // Removes from the tail until the current entry is last; with currentIndex -1 on a
            // non-empty list this removes everything.
            removeEntryCount(
                    entries.remove(entries.size() - 1));
        }
    }

    public final int getTotalCount() {
        // Entries not found in the cache add nothing; every found entry adds at least 1.
        return sumCountBefore(entries.size());
    }

    public final int getCurrentOffset() {
        // Global position of the current entry's first slot plus its inner offset; 0 when nothing
        // is current, since both parts are skipped.
        int offset = sumCountBefore(currentIndex);
        if (getCurrentEntry() != null) {
            offset += getCurrentEntry().getScrollOffset();
        }
        return offset;
    }

    public final HistoryEntry getCurrentEntry() {
        if (currentIndex == -1) {
            return null;
        }
        Integer id = entries.get(currentIndex);
        return entryCache.get((id));
    }

    final void discardNonCurrent() {
        final int index = currentIndex;
        int i = 0;
        // Only cache entries are released; the ids stay listed and currentIndex is unchanged.
        for (Integer id: entries) {
            if (i != index) {
                releaseEntry(id);
            }
            i ++;
        }
    }

    final void trimToLimit() {
        if (entries.size() <= 50) {
            return;
        }
        // a home page entry at the front is skipped
        int beginIndex = 0;
        HistoryEntry entry = getEntry(beginIndex);
        if (entry != null && entry.isHomePage) {
            beginIndex ++;
        }
        // Removal always happens at beginIndex, so the oldest entries after a kept front home page
        // go first. Example: 53 entries with a home page first remove at index 1 three times.
        while (entries.size() > 50) {
            removeEntryCount(entries.remove(beginIndex));
        }
        entry = getEntry(beginIndex);
        // Runs only when a front home page was kept, dropping home-page entries that now follow it
        // directly.
        while (beginIndex != 0 && entry != null && entry.isHomePage) {
            removeEntryCount(entries.remove(beginIndex));
            entry = getEntry(beginIndex);
        }
        // The current entry is forced to the newest one, whatever it was before trimming.
        currentIndex = entries.size() - 1;
    }

    public final int getCurrentPosition() {
        int offset = 0;
        for (int i = 0; i < currentIndex; i ++) {
            // Same sum as getCurrentOffset, but null entries are not skipped, so each entry before
            // the current one must be in the cache.
            offset += getEntry(i).getHistoryLength();
        }
        if (getCurrentEntry() != null) {
            offset += getCurrentEntry().getScrollOffset();
        }
        return offset;
    }

    private int sumCountBefore(int index) {
        int count = 0;
        for (int k = 0; k < index; k ++) {
            HistoryEntry entry = getEntry(k);
            if (entry != null) {
                count += entry.getHistoryLength();
            }

        }
        return count;
    }

    public BackForwardList() {
        entries = new ArrayList<Integer>();
        currentIndex = -1;
        entryCache = HistoryEntryCache.getInstance();
    }

    private void releaseEntry(Integer id) {
        entryCache.release(id);
    }

    public final void discardEntry(final HistoryEntry entry) {
        // Metrics and state are saved before detaching because both read the live contents; the
        // entry must be attached or saveHistoryMetrics throws.
        entry.saveHistoryMetrics();
        entry.saveAndRelease();
        entryCache.attachedCount.decrementAndGet();
        entryCache.checkLimit();
    }

    public final boolean canGoBack() {
        if (currentIndex == -1) {
            return false;
        }
        return (currentIndex > 0)
                || getEntry(0).canGoBack();
    }

    public final boolean attachContents(final AwContents contents) {
        // getTotalCount is 0 only when no listed entry is found in the cache.
        if (currentIndex == -1 || getTotalCount() == 0) {
            return false;
        }
        final Integer id = entries.get(currentIndex);
        final HistoryEntry entry = getCurrentEntry();
        entry.attached = true;

        // A null contents makes require throw RuntimeException, after attached has already been
        // set.
        HistoryEntry.require(contents != null);
        entry.contents = contents;

        entry.history = null;
        entry.data.textZoom = 0;

        if (!entry.isHomePage) {
            // Saved opaque state is handed to the new contents once, then cleared, and the entry
            // is marked loading; home pages skip this.
            if (entry.data.opaqueState != null) {
                HistoryEntry.require(entry.data.opaqueState != null);
                entry.contents.a(entry.data.opaqueState);
                entry.data.opaqueState = null;
                entry.state.code = HistoryEntry.EntryState.Loading;
            }
        }
        // Mirrors discardEntry in reverse: the attached count rises, the limit is checked, and the
        // id is marked attached.
        entryCache.attachedCount.incrementAndGet();
        entryCache.checkLimit();
        entryCache.markAttached(id);
        return true;
    }

    public final void setCurrentDelegate(org.chromium.android_webview.ab delegate) {
        if (entries.isEmpty()) {
            return;
        }
        getCurrentEntry().onDelegateChanged(delegate);
    }

    public final boolean restoreState(byte[] data) {
        if (data == null) {
            return false;
        }
        int flags;
        boolean customized = false;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);

            // Layout read here: int 3, int current index, int entry count, then per entry a Bundle
            // and an int saved length; any other leading int gives false.
            flags = parcel.readInt();
            if (3 != flags) {
                parcel.recycle();
                return false;
            }

            if (parcel != null) {
                // Restoring appends to a list holding at most one entry; the check only runs with
                // assertions enabled.
                assert entries.size() <= 1;
                
                final int tempIndex = parcel.readInt();
                final int stateSize = parcel.readInt();
                // Restored indices are shifted past the entries already in the list.
                int offset = entries.size();

                int listSize = 0;
                for (int i = 0; i < stateSize; i ++) {

                    Bundle bundle = parcel.readBundle(getClass().getClassLoader());
                    // A null bundle or undecodable entry stops the loop; the rest of the parcel is
                    // ignored and entries already added stay.
                    if (bundle == null) {
                        break;
                    }

                    HistoryEntry entry = HistoryEntry.fromBundle(bundle);
                    if (entry == null) {
                        break;
                    }
                    entry.savedLength = parcel.readInt();

                    // With an existing entry, a leading saved home page is dropped and the offset
                    // shrinks by one so the saved index still lands on the same page. Example: one
                    // entry present, saved [home, A, B] at index 2: offset 0, A and B go to 1 and
                    // 2, current is B.
                    if (i == 0 && HOMEPAGE.equals(entry.getOriginalUrl()) && entries.size() != 0) {
                        offset -= 1;
                    } else {
                        Integer id = entryCache.put(entry);
                        entries.add(id);
                        listSize ++;
                    }

                }
                currentIndex = tempIndex + offset;
    
                // An index past the last entry falls back to 0 and the restore reports false.
                if (currentIndex >= entries.size()) {
                    currentIndex = 0;
                } else {
                    // True only when the index is in range and at least one entry was added.
                    customized = listSize > 0;
                }
            }
        } catch(IllegalStateException e) {
            // leave customized false
        }

        parcel.recycle();
        return customized;

    }

    public final HistoryEntry getEntry(int index) {
        Integer idObj = entries.get(index);
        // A null id yields null; an index outside the list throws IndexOutOfBoundsException.
        if (idObj == null) {
            return null;
        }
        return entryCache.get(idObj);
    }

    private int removeEntryCount(Integer id) {
        HistoryEntry entry = entryCache.get((id));
        // The length is read before the release; callers in this class ignore the returned count.
        int count = entry.getHistoryLength();
        releaseEntry(id);
        return count;
    }

    /**
     * Re-saves metrics when an attached entry's length differs from savedLength. Example:
     * savedLength 2, length now 3 gives 1, so metrics are saved; detached, non-positive or
     * unchanged lengths do nothing.
     */
    static void refreshEntry(HistoryEntry entry) {
        int offsetToSave = 0;

        if (!entry.isDetached()) {
            final int delta = entry.contents.g.l();
            if (delta > 0) {
                offsetToSave = delta - entry.savedLength;
            }
        }

        if (offsetToSave == 0) {
            return;
        }
        entry.saveHistoryMetrics();
    }

    /**
     * Original url that marks the home page entry; HistoryEntry derives isHomePage from it and
     * restoreState matches it.
     */
    public static final String HOMEPAGE = "ext:lp:home";
}
