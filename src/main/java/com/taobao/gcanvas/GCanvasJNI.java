// Stand-in for the GCanvas native library loader: this build has no native canvas engine, so the library never loads.
package com.taobao.gcanvas;

public class GCanvasJNI {

    public static boolean load() {
        return false;
    }

    public static boolean loadRuntime() {
        return false;
    }

    public static boolean isLoaded() {
        return false;
    }
}
