// Stand-in for the camera-link session log: writes the start and end of a decode session to logcat.
package com.taobao.cameralink;

import android.util.Log;

public class LogMonitor {
    public static void notifyStart(String sessionId) {
        Log.d("CameraLink", "session start " + sessionId);
    }

    public static void notifyEnd(String sessionId) {
        Log.d("CameraLink", "session end " + sessionId);
    }
}
