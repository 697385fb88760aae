package com.taobao.tao.navigation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bottom navigation's tabs: the listener a page sets on the tab at an index.
 */
public class Navigation {

    private static final Map<Integer, NavigationTabListener> sTabListeners = new ConcurrentHashMap<>();
    private static final List<ITBOnTabChangeListener> sTabChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Sets the listener of the tab at index, replacing the one set before.
     */
    public static void a(int index, NavigationTabListener listener) {
        if (listener == null) {
            sTabListeners.remove(index);
        } else {
            sTabListeners.put(index, listener);
        }
    }

    /**
     * Adds a listener told when the selected tab changes.
     */
    public static void addTabChangeListener(ITBOnTabChangeListener listener) {
        if (listener != null && !sTabChangeListeners.contains(listener)) {
            sTabChangeListeners.add(listener);
        }
    }
}
