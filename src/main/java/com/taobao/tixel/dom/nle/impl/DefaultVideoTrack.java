/*
 * A video track: the media path and its original path, sound settings, an optional time edit, the
 * size of the source frames and a fit mode code. Every setter stores its value as given; none
 * checks ranges or reads the file.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.VideoTrack;

/**
 * JSON subtype "video". Volume starts at 1 (unchanged sound); content size is the size of the
 * source frames, 0 while unknown.
 */
@JSONType(typeName = DefaultVideoTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultVideoTrack extends AbstractTrack implements VideoTrack {
    static final String TYPE_NAME = "video";

    private String path;
    // Set only by setOriginalPath; setPath leaves it unchanged.
    private String originalPath;
    // Kept apart from mute; setting either leaves the other as it was.
    private float volume = 1.0f;
    private boolean mute;
    // Null until set; the stored TimeEdit is the caller's object, not a copy.
    private TimeEdit timeEdit;
    private int contentWidth;
    private int contentHeight;
    // 0 until set; the number is stored without any check against a set of modes.
    private int objectFit;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getOriginalPath() {
        return originalPath;
    }

    @Override
    public void setOriginalPath(String path) {
        this.originalPath = path;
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

    @Override
    public void setTimeEdit(TimeEdit timeEdit) {
        this.timeEdit = timeEdit;
    }

    @Override
    public int getContentWidth() {
        return contentWidth;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    // Sets both sides in one call; neither side has a setter of its own.
    @Override
    public void setContentSize(int width, int height) {
        this.contentWidth = width;
        this.contentHeight = height;
    }

    @Override
    public int getObjectFit() {
        return objectFit;
    }

    @Override
    public void setObjectFit(int objectFit) {
        this.objectFit = objectFit;
    }
}
