/*
 * Callbacks a MediaPlayer uses to report buffering progress, errors, info, preparation, seek
 * completion, data-source changes, and start, pause, stop and completion.
 */
package com.uc.media;

public interface MediaPlayerListener2 {
    void onBufferingUpdate(MediaPlayer player, int percent);

    void onCompletion(MediaPlayer player);

    boolean onError(MediaPlayer player, int what, int extra);

    void onDataSourceSet(MediaPlayer player, DataSource dataSource);

    void onInfo(MediaPlayer player, String what, int extra, int firstByteTime, Object payload);

    void onPrepared(MediaPlayer player);

    void onSeekComplete(MediaPlayer player, int dur, int videoWidth);

    void onStart(MediaPlayer player);

    void onPause(MediaPlayer player);

    void onStop(MediaPlayer player);
}
