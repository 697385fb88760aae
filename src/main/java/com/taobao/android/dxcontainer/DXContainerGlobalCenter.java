/*
 * Keeps process-wide container state in static fields. The static block fills a name-to-layout map
 * once, and init copies in the list-view provider and the debug flag. Containers find a section
 * layout by name through getLayout and read the other two through the getters. Until init runs,
 * the provider stays null and debug stays false.
 */
package com.taobao.android.dxcontainer;

import com.taobao.android.dxcontainer.layout.IDXContainerLayout;
import com.taobao.android.dxcontainer.layout.impl.IDXContainerLinearLayout;
import com.taobao.android.dxcontainer.layout.impl.IDXContainerStickyLayout;
import com.taobao.android.dxcontainer.layout.impl.IDXContainerViewPagerLayout;
import com.taobao.android.dxcontainer.layout.impl.IDXContainerWaterfallLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The section layouts by name and what the app set at start.
 */
public class DXContainerGlobalCenter {
    /**
     * Keyed by each layout's getName(), so a later layout with the same name replaces an earlier
     * one; getLayout returns null for an unknown name.
     */
    private static final Map<String, IDXContainerLayout> LAYOUTS = new HashMap<>();
    private static IDXContainerRecyclerViewInterface recyclerViewInterface;
    private static boolean debug;

    static {
        register(new IDXContainerLinearLayout());
        register(new IDXContainerStickyLayout());
        register(new IDXContainerViewPagerLayout());
        register(new IDXContainerWaterfallLayout());
    }

    private static void register(IDXContainerLayout layout) {
        LAYOUTS.put(layout.getName(), layout);
    }

    static void init(DXContainerGlobalInitConfig config) {
        recyclerViewInterface = config.recyclerViewInterface;
        debug = config.debug;
    }

    public static IDXContainerLayout getLayout(String name) {
        return LAYOUTS.get(name);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static IDXContainerRecyclerViewInterface getRecyclerViewInterface() {
        return recyclerViewInterface;
    }
}
