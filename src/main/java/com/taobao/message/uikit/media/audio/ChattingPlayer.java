/*
 * Chat audio playback by file name, optionally from a start position, with pause, stop, a
 * playing-state query and a MediaPlayer completion callback.
 */
package com.taobao.message.uikit.media.audio;

import android.media.MediaPlayer;

public interface ChattingPlayer {

    public abstract void play(String fileName);

    public abstract void play(String fileName,int position);

    public abstract void stop();

    public abstract void pause();

    public abstract boolean isPlaying();

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
}
