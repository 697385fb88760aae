// Stand-in for the scan SDK's camera-link log receiver: the native decoder's log goes to logcat, there is nothing to register.
package com.taobao.taobao.scancode.common;

public class CameraLinkLogReceiver {
    public static void register() {
    }
}
