package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

/**
 * A video clip on the timeline, with its own sound.
 */
public interface VideoTrack extends Track {

    String getPath();

    void setPath(String path);

    /**
     * The file the clip was imported from; empty for a recorded clip.
     */
    String getOriginalPath();

    void setOriginalPath(String path);

    float getVolume();

    void setVolume(float volume);

    boolean isMute();

    void setMute(boolean mute);

    @Nullable
    TimeEdit getTimeEdit();

    void setTimeEdit(@Nullable TimeEdit timeEdit);

    int getContentWidth();

    int getContentHeight();

    void setContentSize(int width, int height);

    int getObjectFit();

    void setObjectFit(int objectFit);
}
