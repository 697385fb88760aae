/*
 * Start and stop hooks around rendering of the first frame.
 */
package com.taobao.taopai.tracking;

public interface FirstFrameRenderTracker {
    void onStart();
    void onStop();
}
