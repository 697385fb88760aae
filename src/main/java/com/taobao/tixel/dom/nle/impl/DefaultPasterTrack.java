/*
 * A paster track: a source uri, a position, a scale and a rotation about Z, stored as a value with
 * its unit code. The rotation can be set as one pair through setRotationZ, or field by field
 * through the bean setters that match its two getters.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.Point;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.PasterTrack;

/**
 * JSON subtype "paster". Scale starts at 1.
 */
@JSONType(typeName = DefaultPasterTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultPasterTrack extends AbstractTrack implements PasterTrack {
    static final String TYPE_NAME = "paster";

    private String sourceUri;
    // Null until set; the Point is kept by reference, so changing it afterwards moves the track.
    private Point position;
    private float scale = 1.0f;
    private float rotationZValue;
    private int rotationZUnit;

    @Override
    public String getSourceUri() {
        return sourceUri;
    }

    @Override
    public void setSourceUri(String uri) {
        this.sourceUri = uri;
    }

    @Override
    public Point getPosition() {
        return position;
    }

    @Override
    public void setPosition(Point position) {
        this.position = position;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public float getRotationZValue() {
        return rotationZValue;
    }

    // Writes value and unit together: setRotationZ(90, u) leaves rotationZValue at 90 and
    // rotationZUnit at u.
    @Override
    public void setRotationZ(float rotation, int unit) {
        this.rotationZValue = rotation;
        this.rotationZUnit = unit;
    }

    @Override
    public int getRotationZUnit() {
        return rotationZUnit;
    }

    // Sets only the value and keeps the old unit.
    public void setRotationZValue(float rotationZValue) {
        this.rotationZValue = rotationZValue;
    }

    public void setRotationZUnit(int rotationZUnit) {
        this.rotationZUnit = rotationZUnit;
    }
}
