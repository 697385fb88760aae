/*
 * Holds the global flag that StableProbeLog checks before printing anything.
 */
package com.taobao.stable.probe.sdk.core;

public class StableProbeConfig {
    /**
     * 是否启用Log
     */
    public static boolean enabled;
}
