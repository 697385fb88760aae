/*
 * Callback contract that ARManager2 forwards AR session starts, camera frames and web function
 * calls to, once installed through ARManager2.setDelegate.
 */
package com.uc.webkit;

public interface ARDelegate {
    void startSession(int width, int height, int cameraNo, int time, int systemId, String variable, ARManagerBase manager);

    void callWebFunc(WebMessage3 view, String params);
    
    void onFuncCall(String funcName, Object params);

    boolean handleFrame(byte[] data, int width, int height, int quat, int observePos, int current, ARManagerBase manager);
}
