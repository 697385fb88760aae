/*
 * Every tracing hook here has an empty body, including the two called from native code, so calls
 * do nothing and ENABLE stays false.
 */
package org.chromium.base;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::uc")
public class StartupTrace {

    public static final boolean ENABLE = false;


    private static void traceEvent(final String tag, final boolean start, final String descr) {
    }

    public static void traceEvent(final String tag, final boolean start) {
    }

    public static void configChromiumStartupTrace() {
    }

    @CalledByNativeUC
    public static void traceEventBegin(String tag) {
    }

    @CalledByNativeUC
    public static void traceEventEnd(String tag) {
    }
}
