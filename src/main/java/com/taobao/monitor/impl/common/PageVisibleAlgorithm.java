/*
 * Int codes that select how page visibility is computed; DynamicConstants.pageVisibleAlgorithm
 * holds one of them.
 */
package com.taobao.monitor.impl.common;

/**
 * 页面可视算法
 */
public class PageVisibleAlgorithm {
    public static final int SPECIFIC_VIEW_AREA = 0;
    public static final int SHADOW = 1;
    public static final int CANVAS = 2;
}
