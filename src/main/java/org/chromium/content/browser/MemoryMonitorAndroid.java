/*
 * The native side calls registerComponentCallbacks to install a MemoryTrimCallbacks on the
 * application context. onTrimMemory passes the trim level unchanged to native code.
 */
package org.chromium.content.browser;

import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Tells the native side when the platform asks the app to trim memory.
 */
@JNINamespace("content")
class MemoryMonitorAndroid {
    private static MemoryTrimCallbacks sCallbacks;

    private MemoryMonitorAndroid() {
    }

    @CalledByNative
    static void registerComponentCallbacks() {
        // Later calls return here, so no second callback object is registered.
        if (sCallbacks != null) return;
        sCallbacks = new MemoryTrimCallbacks();
        ContextUtils.getApplicationContext().registerComponentCallbacks(sCallbacks);
    }

    static void onTrimMemory(int level) {
        nativeOnTrimMemory(level);
    }

    private static native void nativeOnTrimMemory(int level);
}
