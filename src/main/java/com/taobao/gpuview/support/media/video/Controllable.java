package com.taobao.gpuview.support.media.video;

/**
 * Something whose content follows the player's time (a video mask, the transitions).
 */
public interface Controllable {
    void onControlled(long timeMills);
}
