package com.taobao.android.miniaudio.audioplayer;

/**
 * Events of a ChattingPlayer; onPlay gives the length in seconds.
 */
public interface IPlayerListener {
    void onPlay(int duration);

    void onPause();

    void onStop();

    void onPrepared();
}
