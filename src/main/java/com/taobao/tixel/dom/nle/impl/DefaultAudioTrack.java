/*
 * An audio track: a media path with a volume, a mute flag and an optional time edit, all stored as
 * given.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;

/**
 * JSON subtype "audio". Volume starts at 1 (unchanged sound).
 */
@JSONType(typeName = DefaultAudioTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultAudioTrack extends AbstractTrack implements AudioTrack {
    static final String TYPE_NAME = "audio";

    private String path;
    // Kept apart from mute; setting either one leaves the other unchanged.
    private float volume = 1.0f;
    private boolean mute;
    // Null until set.
    private TimeEdit timeEdit;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public TimeEdit getTimeEdit() {
        return timeEdit;
    }

    // Stores the reference, so later changes to the same TimeEdit object show in this track.
    @Override
    public void setTimeEdit(TimeEdit timeEdit) {
        this.timeEdit = timeEdit;
    }
}
