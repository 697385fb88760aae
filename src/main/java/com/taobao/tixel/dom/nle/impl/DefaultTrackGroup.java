/*
 * A group track, used as the document root, that adds its own volume and mute flag to the common
 * track fields.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TrackGroup;

/**
 * JSON subtype "group". Volume starts at 1 (unchanged sound).
 */
@JSONType(typeName = DefaultTrackGroup.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultTrackGroup extends AbstractTrack implements TrackGroup {
    static final String TYPE_NAME = "group";

    private float volume = 1.0f;
    // Independent of volume; setting one leaves the other unchanged.
    private boolean mute;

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
}
