/*
 * Callback for scene-detection events, given the event flags and an attribute string.
 */
package com.taobao.taopai.stage.scenedetect;

public interface ISmartSceneDetectListener {
    void onDetectEvent(int eventFlags, String attrStr);
}
