package com.alibaba.mobileim.wxlib.jni;

/**
 * Loads the WangXin native library once; where the library is not packaged it stays unloaded.
 */
public class CallJNI {

    private static volatile boolean sLoaded;

    public static synchronized void init() {
        if (sLoaded) {
            return;
        }
        try {
            System.loadLibrary("WXLib");
            sLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.w("CallJNI", "native library not loaded: " + e.getMessage());
        }
    }
}
