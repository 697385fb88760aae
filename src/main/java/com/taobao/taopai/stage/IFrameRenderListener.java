/*
 * Callback told, with a timestamp, when rendering of a frame finishes.
 */
package com.taobao.taopai.stage;

public interface IFrameRenderListener {
    void onFrameRenderFinish(long timestamp);
}
