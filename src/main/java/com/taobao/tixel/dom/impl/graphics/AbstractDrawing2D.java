/*
 * Holds the base state for 2D drawings: position with units, anchor, size, rotation, scale, alpha,
 * an optional mask reference and keyframe animations. These values are set either through
 * fastjson, which reads and writes the named properties and picks the subclass from the "type"
 * key, or through the numeric property codes of setFloatProperty, setUnitFloatProperty and
 * setObjectProperty. Those methods fall back to AbstractElement for codes they do not handle.
 * AnimationInstantiator reads getAnimation and getMask to build animators that target this object.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.Reference;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

/**
 * WriteClassName makes fastjson emit the type name under TYPE_KEY, and seeAlso lists the
 * subclasses it may choose when reading that key back.
 */
@JSONType(typeKey = AbstractDrawing2D.TYPE_KEY,
        seeAlso = {AbstractShape.class, DefaultDrawingGroup2D.class},
        serialzeFeatures = {SerializerFeature.WriteClassName})
public abstract class AbstractDrawing2D extends AbstractElement implements Drawing2D, Reference<AbstractDrawing2D> {
    public static final String TYPE_KEY = "type";
    // Fixed by the subclass constructor (a group passes 1) and excluded from JSON, so it is
    // restored by construction rather than by deserialization.
    @JSONField(serialize = false)
    public final int kind;

    private float x;
    // Unit codes paired with x and y; only setUnitFloatProperty writes them, and getProperty
    // reports them.
    private int xUnit;

    private float y;
    private int yUnit;

    private float anchorPointX = 0.0f;
    private float anchorPointY = 0.0f;

    private float width;
    private float height;
    private float rotation = 0.0f;
    // Unlike alpha, scale has no initializer, so it starts at 0 until it is set.
    private float scale;
    private float alpha = 1.0f;

    /**
     * 蒙板引用
     */
    private Reference<? extends AbstractDrawing2D> mask;

    private Animation[] animation;

    protected AbstractDrawing2D(int kind) {
        this.kind = kind;
    }

    // The animation array is shared with other, not cloned.
    protected AbstractDrawing2D(AbstractDrawing2D other) {
        this.kind = other.kind;

        this.x = other.x;
        this.xUnit = other.xUnit;

        this.y = other.y;
        this.yUnit = other.yUnit;

        this.anchorPointX = other.anchorPointX;
        this.anchorPointY = other.anchorPointY;

        this.width = other.width;
        this.height = other.height;
        this.rotation = other.rotation;
        this.scale = other.scale;
        this.alpha = other.alpha;

        this.animation = other.animation;
    }


    @Override
    @JSONField(serialize = false)
    public AbstractDrawing2D get() {
        return this;
    }


    // Ignores its argument, so a "type" value reaching this setter changes no state.
    public final void setType(String type) {

    }

    @Override
    public final float getAlpha() {
        return alpha;
    }

    @JSONField(name = "alpha")
    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public float getAnchorPointX() {
        return anchorPointX;
    }

    @Override
    public float getAnchorPointY() {
        return anchorPointY;
    }

    @JSONField(name = "animation")
    @Nullable
    public Animation[] getAnimation() {
        return animation;
    }

    @JSONField(name = "animation")
    public void setAnimation(@Nullable Animation[] animation) {
        this.animation = animation;
    }

    @Override
    public final float getHeight() { return height; }

    @JSONField(name = "height")
    public void setHeight(float height) { this.height = height; }

    /**
     * 蒙板引用
     */
    @Override
    public Reference<? extends AbstractDrawing2D> getMask() {
        return mask;
    }

    /**
     * 蒙板引用
     */
    @JSONField(name = "mask")
    public void setMask(AbstractDrawing2D mask) {
        this.mask = mask;
    }

    @Override
    public boolean getProperty(int type, UnitFloat value) {
        switch (type) {
            case 6: {
                value.value = x;
                value.type = xUnit;
                return true;
            }
            case 7: {
                value.value = y;
                value.type = yUnit;
                return true;
            }

            default: {
                return super.getProperty(type, value);
            }
        }
    }

    public final float getRotation() {
        return rotation;
    }

    @JSONField(name = "rotation")
    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final float getScale() {
        return scale;
    }

    @JSONField(name = "scale")
    public final void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public final float getWidth() { return width; }

    @JSONField(name = "width")
    public void setWidth(float width) { this.width = width; }

    @Override
    public final float getX() { return x; }

    @JSONField(name = "x")
    public final void setX(float x) {
        this.x = x;
    }

    @Override
    public final float getY() { return y; }

    @JSONField(name = "y")
    public final void setY(float y) {
        this.y = y;
    }

    @Override
    public boolean setFloatProperty(int type, float value) {
        switch (type) {
            case 21: {
                this.alpha = value;
                return true;
            }
            case 6: {
                this.x = value;
                return true;
            }
            case 7: {
                this.y = value;
                return true;
            }
            case 8: {
                this.width = value;
                return true;
            }
            case 9: {
                this.height = value;
                return true;
            }
            case 35: {
                this.anchorPointX = value;
                return true;
            }
            case 36: {
                this.anchorPointY = value;
                return true;
            }
            default: {
                return super.setFloatProperty(type, value);
            }
        }
    }

    @Override
    public boolean setObjectProperty(int type, Object value) {
        switch (type) {
            case 19: {
                // The cast is unchecked for the type argument; a value that is not a Reference at
                // all throws ClassCastException here.
                this.mask = (Reference<? extends AbstractDrawing2D>) value;
                return true;
            }
            default: {
                return super.setObjectProperty(type, value);
            }
        }
    }

    @Override
    public boolean setUnitFloatProperty(int type, float value, int unit) {
        switch (type) {
            case 6: {
                this.x = value;
                this.xUnit = unit;
                return true;
            }
            case 7: {
                this.y = value;
                this.yUnit = unit;
                return true;
            }
            default: {
                return super.setUnitFloatProperty(type, value, unit);
            }
        }
    }
}
