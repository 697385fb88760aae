/*
 * Keeps a static flag that markInitialized sets to true once; it never resets.
 */
package com.uc.webkit;

@Deprecated
public final class LegacyWebStorage extends WebStorageBase {

    private static final Object lock = new Object();
    private static boolean initialized;

    /**
     * Package-private, so only com.uc.webkit code can set the flag.
     */
    static void markInitialized() {
        initialized = true;
    }
}
