/*
 * Loads the engine's native libraries once per process, in a fixed order. Any Throwable leaves
 * loaded false, so the next call tries the whole sequence again.
 */
package com.taobao.android.librace;

public class RaceLoader {
    private static boolean loaded = false;

    public static boolean loadNativeLibraries() {
        if (loaded) {
            return true;
        }

        try {
            System.loadLibrary("JavaScriptCore");
            System.loadLibrary("tbffmpeg");
            System.loadLibrary("pixelai");
            System.loadLibrary("AliCVKit");
            System.loadLibrary("race");

            loaded = true;
        } catch (Throwable tr) {
            //dealing with UnsatisfiedLinkError and such
            loaded = false;
        }

        return loaded;
    }

}
