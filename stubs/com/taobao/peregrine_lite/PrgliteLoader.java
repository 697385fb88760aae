// Stand-in for the Peregrine lite loader: loads its native library through the platform loader (not in this build, so the load throws UnsatisfiedLinkError as the platform does).
package com.taobao.peregrine_lite;

public class PrgliteLoader {

    public static void loadNativeLibrary() {
        System.loadLibrary("peregrine_lite");
    }
}
