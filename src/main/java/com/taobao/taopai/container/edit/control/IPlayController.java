/*
 * Playback operations an editor page uses: position, duration and state, start, pause, seek, loop,
 * rate and the audio interval.
 */
package com.taobao.taopai.container.edit.control;

/**
 * 集合了play相关的操作
 */

public interface IPlayController {
    int getCurrentMs();

    int getDurationMs();

    String getState();


    void pause();

    void seekToTime(int value);

    void setAudioInterval(float start,float end, float screenTime);
    void setLoop(boolean isLoop);
    void setRate(float value);
    void start();
}
