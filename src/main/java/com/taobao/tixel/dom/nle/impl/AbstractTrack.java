/*
 * Holds the fields that every track kind shares, and the JSON subtype list that lets fastjson pick
 * a subclass by its type name when it reads a track. Subclasses extend setFloatProperty and
 * cloneNode through super, so a key or copy rule added here reaches every track. The getters and
 * setters store and return values as given, with no range checks.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.v1.Track;

import java.util.HashMap;

/**
 * Common timing, naming and metadata of every track. Float key 15 sets the out point.
 */
@JSONType(seeAlso = {
    DefaultTrackGroup.class, DefaultVideoTrack.class, DefaultAudioTrack.class, DefaultTextTrack.class,
    DefaultStickerTrack.class, DefaultFilterTrack.class, DefaultEffectTrack.class,
    DefaultSkinBeautifierTrack.class, DefaultFaceShaperTrack.class, DefaultPasterTrack.class,
    DefaultImageTrack.class, DefaultAnimationTrack.class})
public abstract class AbstractTrack extends AbstractElement implements Track {

    private String name;
    // Bit mask of the layers the track is shown on; 0 until set.
    private int shardMask;
    // In and out points are in seconds; nothing here keeps inPoint at or below outPoint.
    private float inPoint;
    private float outPoint;
    private float startTime;
    // Null until set; getExtras returns this map itself, so a caller's changes go straight into
    // the track.
    private HashMap<String, String> extras;
    private Metadata metadata;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getShardMask() {
        return shardMask;
    }

    @Override
    public void setShardMask(int shardMask) {
        this.shardMask = shardMask;
    }

    @Override
    public float getInPoint() {
        return inPoint;
    }

    @Override
    public void setInPoint(float inPoint) {
        this.inPoint = inPoint;
    }

    @Override
    public float getOutPoint() {
        return outPoint;
    }

    @Override
    public void setOutPoint(float outPoint) {
        this.outPoint = outPoint;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    @Override
    public HashMap<String, String> getExtras() {
        return extras;
    }

    @Override
    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    // Only key 15 is handled here: setFloatProperty(15, 2.5f) sets outPoint to 2.5 and returns
    // true. Every other key goes to AbstractElement, and its answer is returned as is. The in
    // point and start time have no float key here.
    @Override
    public boolean setFloatProperty(int key, float value) {
        switch (key) {
            case 15:
                outPoint = value;
                return true;
            default:
                return super.setFloatProperty(key, value);
        }
    }

    /**
     * The copy keeps the extras in a map of its own.
     */
    @Override
    public AbstractTrack cloneNode() {
        AbstractTrack track = (AbstractTrack) super.cloneNode();
        // The copy gets a new HashMap with the same entries, so putting or removing an extra on
        // one track leaves the other unchanged; a null map stays null.
        if (null != extras) {
            track.extras = new HashMap<>(extras);
        }
        return track;
    }
}
