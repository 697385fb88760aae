/*
 * An image track that stores its size, position, paths, crop and orientation as plain fields. Its
 * setters write straight to the fields; none checks ranges or copies objects.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.RectF;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.ImageTrack;

/**
 * JSON subtype "image". The record mask of the setters names the layers that see the change;
 * this document keeps one value for all of them.
 */
@JSONType(typeName = DefaultImageTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultImageTrack extends AbstractTrack implements ImageTrack {
    static final String TYPE_NAME = "image";

    // Width, height and position are floats with no unit stated; all read 0 until set.
    private float width;
    private float height;
    private float positionX;
    private float positionY;
    private String path;
    // Set only by setOriginalPath; setPath never changes it.
    private String originalPath;
    private RectF cropRect;
    // 0 until set; stored without any check on its value.
    private int orientation;

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getPositionX() {
        return positionX;
    }

    @Override
    public float getPositionY() {
        return positionY;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getOriginalPath() {
        return originalPath;
    }

    // Returns the stored RectF itself, so a caller that changes it changes the track's crop.
    @Override
    public RectF getCropRect() {
        return cropRect;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    // The mask is not read; a call with any mask, even 0, sets the value.
    @Override
    public void setPositionX(float x, int recordMask) {
        this.positionX = x;
    }

    @Override
    public void setPositionY(float y, int recordMask) {
        this.positionY = y;
    }

    // Sets both coordinates in one call, just as setPositionX followed by setPositionY would.
    @Override
    public void setPosition(float x, float y, int recordMask) {
        this.positionX = x;
        this.positionY = y;
    }

    @Override
    public void setWidth(float w, int recordMask) {
        this.width = w;
    }

    @Override
    public void setHeight(float h, int recordMask) {
        this.height = h;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setOriginalPath(String path) {
        this.originalPath = path;
    }

    // Keeps the caller's RectF, not a copy; null is accepted.
    @Override
    public void setCropRect(RectF rectF) {
        this.cropRect = rectF;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
