/*
 * Loads the native libraries in a fixed order: the C++ runtime, then the ffmpeg build, then the
 * JNI bridge. It then touches ObjectFactory so that its static block hands a factory to native
 * code.
 */
package com.taobao.taopai.engine;

import com.taobao.taopai.jni.ObjectFactory;
import com.taobao.taopai.logging.Log;

public class EngineModule {

    public static void loadNativeLibraries() throws UnsatisfiedLinkError {
        try {
            // Each dependency is tried through LibraryLoader first and retried with
            // System.loadLibrary on any Throwable. A second failure propagates to the caller.
            LibraryLoader.loadLibrary("c++_shared");
        } catch (Throwable e) {
            System.loadLibrary("c++_shared");
        }

        try {
            LibraryLoader.loadLibrary("tbffmpeg");
        } catch (Throwable e) {
            System.loadLibrary("tbffmpeg");
        }

        System.loadLibrary("taopai-jni");

        // Must follow loading taopai-jni, because ObjectFactory's static block calls a native
        // method.
        ObjectFactory.initialize();
    }

    public static void loadNativeLibrariesSafely() {
        try {
            loadNativeLibraries();
        } catch (Throwable e) {
            Log.error("TPEngine", "", e);
        }
    }

}
