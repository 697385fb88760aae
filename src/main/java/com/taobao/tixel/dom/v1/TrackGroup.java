package com.taobao.tixel.dom.v1;

/**
 * A track that holds other tracks; its volume and mute state apply to the audio of its children.
 */
public interface TrackGroup extends Track {

    float getVolume();

    void setVolume(float volume);

    boolean isMute();

    void setMute(boolean mute);
}
