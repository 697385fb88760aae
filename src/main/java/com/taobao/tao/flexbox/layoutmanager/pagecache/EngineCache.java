package com.taobao.tao.flexbox.layoutmanager.pagecache;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Engines preloaded for page urls, taken by the page when it opens.
 */
public class EngineCache {
    private static final Map<String, TNodeEngine> engines = new HashMap<>();

    /**
     * Whether no engine is kept for the url yet.
     */
    public static synchronized boolean needCreateEngine(String url) {
        return url != null && !engines.containsKey(url);
    }

    public static synchronized void put(String url, TNodeEngine engine) {
        engines.put(url, engine);
    }
}
