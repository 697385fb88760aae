/*
 * Holds one global, mutable on/off switch that starts off.
 */
package com.alibaba.anynetwork.common;

public class ANConstants {
    /**
     * 功能开关，默认不开启
     */
    public static boolean enabled = false;
}
