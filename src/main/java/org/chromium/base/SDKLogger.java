/*
 * Routes log calls, most of them coming from native code, to two sinks that the host sets in
 * static fields: an ISDKLogger for the d/e/i/w methods and an ISDKUCLogger for the four-argument
 * ucLog. A call whose sink is unset is dropped. The singleton gives the instance ucLog and the
 * native enable and level setters a receiver, while the static sinks are shared by every path.
 */
package org.chromium.base;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("base::uc")
public class SDKLogger {
    private static ISDKLogger sSDKLogger;
    private static ISDKUCLogger sSDKUCLogger;
    private static volatile SDKLogger sInstance = null;

    public static SDKLogger getInstance() {
        if (sInstance == null) {
            synchronized (SDKLogger.class) {
                if (sInstance == null) {
                    sInstance = new SDKLogger();
                }
            }
        }
        return sInstance;
    }

    @CalledByNative
    public static void logD(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.d(tag, msg);
        }
    }

    @CalledByNative
    public static void logE(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.e(tag, msg);
        }
    }

    @CalledByNative
    public static void logI(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.i(tag, msg);
        }
    }

    @CalledByNative
    public static void logW(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.w(tag, msg);
        }
    }

    public static void setSDKLogger(ISDKLogger sdkLogger) {
        sSDKLogger = sdkLogger;
    }

    /**
     * The given tag becomes the message under the fixed tag "gpuprocess", written both through
     * Log.rInfo and through ucLog.
     */
    @CalledByNative
    public static void ucGpuLog(String tag){
        Log.rInfo("gpuprocess", tag);
        ucLog("gpuprocess", tag);
    }

    @CalledByNative
    public static void ucLog(String tag, String msg) {
        // Goes through the singleton at level "i" with no throwable.
        SDKLogger.getInstance().ucLog(tag, msg, null);
    }

    @CalledByNative
    public static void ucMPLog(String tag, String msg) {
        // E.g. "render" becomes "render.sandbox" for both outputs.
        tag = tag + ".sandbox";
        Log.rInfo(tag, msg);
        ucLog(tag, msg);
    }

    @CalledByNative
    public static void ucStartupLog(String tag) {
        // Forwarded to StartupUtil under the tag "cr"; nothing happens when no bridge is set
        // there.
        StartupUtil.log("cr", tag);
    }

    @NativeClassQualifiedName("SDKLogger")
    private native void nativeSetEnable(boolean enable);

    @NativeClassQualifiedName("SDKLogger")
    private native void nativeSetLogLevel(int level);

    /**
     * Reports only whether a sink is set, not the state passed to setEnable.
     */
    public boolean enableUCLogger() {
        return sSDKUCLogger != null;
    }

    public void setEnable(boolean enable) {
        nativeSetEnable(enable);
    }

    public void setLogLevel(int level) {
        nativeSetLogLevel(level);
    }

    public void setSDKUCLogger(ISDKUCLogger ucLogger) {
        sSDKUCLogger = ucLogger;
    }

    public void ucLog(String tag, String msg, Throwable throwable) {
        ucLog("i", tag, msg, throwable);
    }

    public void ucLog(String level, String tag, String msg, Throwable throwable) {
        if (sSDKUCLogger != null) {
            sSDKUCLogger.ucLog(level, tag, msg, throwable);
        }
    }
}
