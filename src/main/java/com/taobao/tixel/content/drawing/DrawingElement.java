/*
 * Base of the JSON-bound drawing elements. Each one wraps a drawing object as target; the getters
 * read from it directly, and most setters write its numbered properties. The type key and the
 * seeAlso list let fastjson pick the subclass from the "type" field. Subclasses send themselves to
 * an ElementVisitor according to their kind and report their bound variables to a VariableVisitor.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;

@JSONType(typeKey = DrawingElement.TYPE_KEY, seeAlso = {
    LineElement.class,
    CircleElement.class,
    ContainerElement.class,
    RectangleElement.class,
    TextElement.class,
})
public abstract class DrawingElement<T extends AbstractDrawing2D> extends AbstractElement {
    final static String TYPE_KEY = "type";

    // The drawing that the getters read and the setters write; subclasses read it directly, and
    // VariableSubstitutor builds its output drawings from it.
    protected final T target;

    /**
      This is needed by fastjson for unmarshalling
     */
    public final void setType(String v) {

    }

    protected DrawingElement(@NonNull T target) {
        this.target = target;
    }

    public float getAlpha() {
        return target.getAlpha();
    }
    @Nullable
    @JSONField(name = "anchorPoint")
    public float[] getAnchorPoint() {
        float x = target.getAnchorPointX();
        float y = target.getAnchorPointY();
        // An anchor of (0, 0) is returned as null, so the default anchor is left out of the JSON
        // output.
        if (0 == x && 0 == y) {
            return null;
        }
        return new float[] { x, y };
    }
    public float getHeight() {
        return target.getHeight();
    }
    public DrawingElement<? extends Drawing2D> getMask() {
        return mask;
    }
    public float getWidth() {
        return target.getWidth();
    }
    public float getX() {
        return target.getX();
    }
    public float getY() {
        return target.getY();
    }
    public void setAlpha(float alpha) {
        target.setFloatProperty(21, alpha);
    }

    @JSONField(name = "anchorPoint")
    public void setAnchorPoint(@Nullable float[] v) {
        // A null array resets the anchor to (0, 0), which matches the getter; a non-null array
        // must have at least two entries.
        float x = 0;
        float y = 0;
        if (null != v) {
            x = v[0];
            y = v[1];
        }
        target.setFloatProperty(35, x);
        target.setFloatProperty(36, y);
    }
    @JSONField(name = "animation")
    public void setAnimation(Animation[] animations) {
        target.setAnimation(animations);
    }
    public void setHeight(float height) {
        target.setFloatProperty(9, height);
    }

    // Kept next to the target's property so that getMask can return the element form, which
    // VariableSubstitutor rebuilds on its own.
    private DrawingElement<?> mask;

    // Stores both the element and its drawing; the drawing goes into property 19, the same id
    // VariableSubstitutor writes when it attaches the rebuilt mask.
    public final void setMask(@NonNull DrawingElement shape) {
        this.mask = shape;
        target.setObjectProperty(19, shape.target);
    }

    @Override
    public boolean setUnitFloatProperty(int id, float v, int utype) {
        return target.setUnitFloatProperty(id, v, utype);
    }
    public void setWidth(float width) {
        target.setFloatProperty(8, width);
    }
    public void setX(float x) {
        target.setFloatProperty(6, x);
    }
    public void setY(float y) {
        target.setFloatProperty(7, y);
    }

    public abstract void acceptElementVisitor(ElementVisitor visitor);
    public abstract void acceptVariableVisitor(VariableVisitor visitor);
}
