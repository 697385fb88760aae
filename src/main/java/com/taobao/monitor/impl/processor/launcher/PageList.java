package com.taobao.monitor.impl.processor.launcher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 启动相关页面：a登记闪屏页，c登记启动结束页（闪屏之后第一个真正的页面）
 */
public class PageList {
    private static final Set<String> splashPages = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> launchEndPages = Collections.synchronizedSet(new HashSet<String>());

    public static void a(String pageName) {
        splashPages.add(pageName);
    }

    public static void c(String pageName) {
        launchEndPages.add(pageName);
    }

    public static Set<String> getLaunchEndPages() {
        return launchEndPages;
    }
}
