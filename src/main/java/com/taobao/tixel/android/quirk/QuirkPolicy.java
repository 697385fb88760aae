package com.taobao.tixel.android.quirk;

/**
 * Tells whether this device needs the camera work-arounds. No device that this build runs on is
 * known to need them.
 */
public class QuirkPolicy {

    public static boolean requiresCameraQuirks() {
        return false;
    }
}
