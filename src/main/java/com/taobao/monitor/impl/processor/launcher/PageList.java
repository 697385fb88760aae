/*
 * A static, process-wide registry of page names in five categories: four are kept in synchronized
 * sets and one in a concurrent map, so any thread can register or query them. Names are only ever
 * added and nothing removes them. Adding a duplicate changes nothing, and lookups match the exact
 * string.
 */
package com.taobao.monitor.impl.processor.launcher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 启动相关页面：a登记闪屏页，c登记启动结束页（闪屏之后第一个真正的页面）
 */
public class PageList {
    private static final Set<String> splashPages = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> launchEndPages = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> specificViewAreaPages = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> canvasPages = Collections.synchronizedSet(new HashSet<String>());
    /** 按阴影算法计算的页面，值为是否计入阴影 */
    private static final Map<String, Boolean> shadowPages = new ConcurrentHashMap<>();

    public static void a(String pageName) {
        splashPages.add(pageName);
    }

    public static void c(String pageName) {
        launchEndPages.add(pageName);
    }

    /**
     * Returns the live set itself, not a copy, so later additions show through; iterating it needs
     * a synchronized block on the set.
     */
    public static Set<String> getLaunchEndPages() {
        return launchEndPages;
    }

    /** 页面可视按指定区域算法计算 */
    public static void addSpecificViewAreaPage(String pageName) {
        specificViewAreaPages.add(pageName);
    }

    public static void addShadowPage(String pageName, boolean shadowIncluded) {
        // Adding the same page again overwrites its flag. ConcurrentHashMap rejects null keys, so
        // a null pageName throws here.
        shadowPages.put(pageName, shadowIncluded);
    }

    public static void addCanvasPage(String pageName) {
        canvasPages.add(pageName);
    }

    public static boolean inSpecificViewAreaPageList(String pageName) {
        return specificViewAreaPages.contains(pageName);
    }

    public static boolean inShadowPageList(String pageName) {
        // The null checks here and below avoid the NullPointerException that ConcurrentHashMap
        // throws for a null lookup.
        return pageName != null && shadowPages.containsKey(pageName);
    }

    public static boolean isShadowIncluded(String pageName) {
        // A page added with false is in the shadow list but gives false here.
        return pageName != null && Boolean.TRUE.equals(shadowPages.get(pageName));
    }

    public static boolean inCanvasPageList(String pageName) {
        return canvasPages.contains(pageName);
    }
}
