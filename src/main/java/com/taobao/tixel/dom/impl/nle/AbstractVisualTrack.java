/*
 * Visual track base that holds position, pivot, rotation and size. Values arrive either through
 * setFloatProperty with a numeric key or through the fastjson-named setters, and both paths write
 * the same fields that the getters return.
 */
package com.taobao.tixel.dom.impl.nle;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.nle.VisualTrack;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public abstract class AbstractVisualTrack extends AbstractTrack implements VisualTrack {

    /**
     * Fields default to 0 and are stored exactly as given, with no range check.
     */
    private float positionX;
    private float positionY;
    private float pivotX;
    private float pivotY;
    private float rotation;
    private float width;
    private float height;

    @Override
    public boolean setFloatProperty(int key, float value) {
        // Each known key writes one field and returns true: key 8 with 720 sets width to 720, and
        // key 32 sets rotation. Any other key is passed to AbstractTrack, and its result is
        // returned.
        switch (key) {

            case 8:
                width = value;
                break;
            case 9:
                height = value;
                break;

            case 30:
                positionX = value;
                break;
            case 31:
                positionY = value;
                break;
            case 28:
                pivotX = value;
                break;
            case 29:
                pivotY = value;
                break;
            case 32:
                rotation = value;
                break;
            default: {
                return super.setFloatProperty(key, value);
            }
        }
        return true;
    }

    /**
     * The name binds this setter to the JSON key positionX when fastjson deserializes; the other
     * annotated setters below bind the same way.
     */
    @JSONField(name = "positionX")
    public void setPositionX(float value) {
        positionX = value;
    }

    @JSONField(name = "positionY")
    public final void setPositionY(float value) {
        positionY = value;
    }

    @Override
    public final float getPositionX() {
        return positionX;
    }

    @Override
    public float getPositionY() {
        return positionY;
    }

    @JSONField(name = "pivotX")
    public void setPivotX(float value) {
        pivotX = value;
    }

    @JSONField(name = "pivotY")
    public void setPivotY(float value) {
        pivotY = value;
    }

    @Override
    public final float getPivotX() {
        return pivotX;
    }

    @Override
    public final float getPivotY() {
        return pivotY;
    }

    @JSONField(name = "rotation")
    public final void setRotation(float value) {
        rotation = value;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @JSONField(name = "width")
    public final void setWidth(float value) {
        width = value;
    }

    @Override
    public final float getWidth() {
        return width;
    }

    @JSONField(name = "height")
    public final void setHeight(float value) {
        height = value;
    }

    @Override
    public final float getHeight() {
        return height;
    }
}
