/*
 * Track describing an editable material: a file path, an optional mask, its rotation, scale,
 * position, size and follow anchor, and an edit-state flag. Each pair of values is set through one
 * two-argument method and read back as a new two-element array, so changing a returned array does
 * not alter the track. Every numeric field starts at -1, and the getters return -1 until the
 * matching setter runs.
 */
package com.taobao.tixel.dom.nle.impl;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;

import java.io.File;

@JSONType(
    typeName = DefaultEditableMaterialTrack.TYPE_NAME,
    serialzeFeatures = {SerializerFeature.WriteClassName}
)
public class DefaultEditableMaterialTrack extends AbstractTrack implements EditableMaterialTrack {

    static final String TYPE_NAME = "editableMaterial";

    // Public as well as set through setRotatio, so other code can also write it directly.
    public float rotation = -1;

    private float scaleX = -1;

    private float scaleY = -1;

    private float positionX = -1;

    private float positionY = -1;

    private int width = -1;

    private int height = -1;

    private String path;

    private String mask;

    private float followAnchorX = -1;

    private float followAnchorY = -1;

    private boolean isEdit;

    @Override
    public float[] getFollowAnchor() {
        return new float[] { this.followAnchorX, this.followAnchorY };
    }

    @Override
    public String getMask() {
        return this.mask;
    }

    @Override
    @Nullable
    public String getPath() {
        return this.path;
    }

    @Override
    public float[] getPosition() {
        return new float[] { this.positionX, this.positionY };
    }

    @Override
    public float getRotation() {
        return this.rotation;
    }

    @Override
    public float[] getScale() {
        return new float[] { this.scaleX, this.scaleY };
    }

    // Returned as {width, height}; both stay -1 until setSize is called.
    @Override
    public int[] getSize() {
        return new int[] { this.width, this.height };
    }

    @Override
    public boolean isEditState() {
        return this.isEdit;
    }

    @Override
    public void setFollowAnchor(final float x, final float y) {
        this.followAnchorX = x;
        this.followAnchorY = y;
    }

    @Override
    public void setIsEdit(final boolean edit) {
        this.isEdit = edit;
    }

    @Override
    public void setMask(final String mask) {
        this.mask = mask;
    }

    @Override
    public void setPath(@Nullable final String path) {
        this.path = path;
    }

    @Override
    public void setPath(@Nullable final File path) {
        this.path = null != path ? path.getPath() : null;
    }

    @Override
    public void setPosition(final float x, final float y) {
        this.positionX = x;
        this.positionY = y;
    }

    @Override
    public void setRotatio(@Nullable final float rotatio) {
        this.rotation = rotatio;
    }

    @Override
    public void setScale(final float x, final float y) {
        this.scaleX = x;
        this.scaleY = y;
    }

    @Override
    public void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
