/*
 * Gives an audio file's path, its volume and mute flag, and a time edit that may be null.
 */
package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

/**
 * An audio file played on the timeline.
 */
public interface AudioTrack extends Track {

    String getPath();

    void setPath(String path);

    float getVolume();

    void setVolume(float volume);

    boolean isMute();

    void setMute(boolean mute);

    @Nullable
    TimeEdit getTimeEdit();

    void setTimeEdit(@Nullable TimeEdit timeEdit);
}
