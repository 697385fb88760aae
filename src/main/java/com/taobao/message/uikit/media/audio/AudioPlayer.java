/*
 * Path-based audio playback whose events go to the registered OnAudioPlayListener.
 */
package com.taobao.message.uikit.media.audio;

public interface AudioPlayer {

    public void setOnAudioPlayListener(OnAudioPlayListener listener);

    public abstract void play(String path);

    public abstract void stop();

}
