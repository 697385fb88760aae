package com.taobao.tao.navigation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bottom navigation's tabs: the listener a page sets on the tab at an index.
 */
public class Navigation {

    private static final Map<Integer, NavigationTabListener> sTabListeners = new ConcurrentHashMap<>();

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
}
