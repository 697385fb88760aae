/*
 * Mutable process-wide switches for the page-visibility measurement, stored as plain static fields
 * without synchronization.
 */
package com.taobao.monitor.impl.common;

/**
 * 监控的动态开关
 */
public class DynamicConstants {
    public static boolean needSpecificViewAreaAlgorithm = true;
    public static boolean needShadowAlgorithm = true;
    public static boolean needCanvasAlgorithm = true;
    /**
     * Takes one of the PageVisibleAlgorithm constants, CANVAS by default.
     */
    public static int pageVisibleAlgorithm = PageVisibleAlgorithm.CANVAS;
    public static boolean needFragmentPop = true;
}
