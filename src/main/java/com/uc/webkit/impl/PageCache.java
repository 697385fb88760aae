/*
 * Keeps a process-wide table of HistoryEntry objects keyed by ids that rise with each entry added,
 * with lruOrder listing ids from least to most recently used. unlockedCount counts the
 * non-detached entries that can still be evicted. Whenever it exceeds maxSize, evictUnlocked saves
 * and releases the oldest entries that are neither detached nor attached, dropping them from
 * lruOrder but leaving them in the table. addEntry, touch and setMaxSize all run that capacity
 * check, and checkConsistency throws if lruOrder grows longer than the table.
 */
package com.uc.webkit.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

class PageCache {
    /**
     * Static, so a setMaxSize call on the singleton changes the limit for every user; the default
     * is 2.
     */
    private static int maxSize = 2;
    private static final PageCache instance = new PageCache();
    /**
     * Incremented by addEntry for non-detached entries and decremented by removeEntry and by each
     * eviction.
     */
    AtomicInteger unlockedCount = new AtomicInteger(0);
    private int nextId;
    private LinkedHashMap<Integer, HistoryEntry> entries = new LinkedHashMap<>(30);
    private LinkedList<Integer> lruOrder = new LinkedList<>();

    private PageCache() {
    }

    public static PageCache getInstance() {
        assert (instance != null);
        return instance;
    }

    public static int getMaxSize() {
        return maxSize;
    }

    private void evictIfOverCapacity() {
        if (unlockedCount.get() > maxSize) {
            // For example, with maxSize 2 and 3 unlocked entries, one entry is evicted.
            evictUnlocked(unlockedCount.get() - maxSize);
        }
    }

    public final boolean removeEntry(Integer id) {
        boolean b = false;
        HistoryEntry history = entries.remove(id);
        // Only a non-detached entry lowers the count and is cleared; the id is dropped from
        // lruOrder in every case.
        if (history != null && !history.isDetached()) {
            unlockedCount.decrementAndGet();
            history.clearEntry();
            b = true;
        }
        lruOrder.remove(id);
        checkConsistency();
        return b;
    }

    public final HistoryEntry getEntry(Integer id) {
        return entries.get(id);
    }

    public final void setMaxSize(int maxSize) {
        if (maxSize < 0) return;
        PageCache.maxSize = maxSize;
        evictIfOverCapacity();
    }

    // Releases up to count least recently used entries that are neither detached nor attached.
    public final int evictUnlocked(int count) {
        if (count <= 0) {
            return 0;
        }
        int evictCount = 0;
        // Each pass rescans lruOrder from the oldest id and evicts the first eligible entry; a
        // pass that finds none ends the loop, so the result can be lower than count.
        for (int i = 0; i < count; i++) {
            Integer target = null;
            for (Integer id : lruOrder) {
                HistoryEntry entry = entries.get(id);
                boolean evicted = false;
                if (entry != null && !entry.isDetached()) {
                    if ((entry.attached)) {
                        continue;
                    }
                    entry.saveAndRelease();
                    unlockedCount.decrementAndGet();
                    evicted = true;
                }
                if (evicted) {
                    target = id;
                    break;
                }
            }
            boolean b = false;
            if (target != null) {
                // The id is removed only after the for-each loop has exited, so lruOrder is never
                // modified while it is being iterated.
                lruOrder.remove(target);
                b = true;
            }
            if (!b) {
                break;
            }
            evictCount++;
        }
        checkConsistency();
        return evictCount;
    }

    public final void touch(Integer id) {
        // Moves the id to the most recent end; an id not yet in the list is simply appended.
        lruOrder.remove(id);
        lruOrder.offer(id);
        evictIfOverCapacity();
    }

    final void checkConsistency() {
        if (lruOrder.size() > entries.size()) {
            throw new RuntimeException();
        }
    }

    public final Integer addEntry(HistoryEntry entry) {
        // Ids start at 1 and grow by one per call, so a removed id is not handed out again.
        ++nextId;
        Integer id = nextId;
        entries.put(id, entry);
        lruOrder.offer(id);
        entry.initialOffset = id;
        // Detached entries are stored and ordered but never count toward capacity.
        if (!entry.isDetached()) {
            unlockedCount.incrementAndGet();
        }
        evictIfOverCapacity();
        checkConsistency();
        return id;
    }
}
