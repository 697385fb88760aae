// Stand-in for the camera-link native calls: the native library is not in this build, so a call fails as an unloaded library does.
package com.taobao.cameralink;

public class CameraLinkNative {
    public static String GetGraphicsId(long session) {
        throw new UnsatisfiedLinkError("cameralink is not loaded");
    }
}
