/*
 * Line shape whose end point (toX, toY) is set in one of two ways: through the fastjson setters,
 * or through the indexed property calls that override AbstractShape. Indexes 17 and 18 are handled
 * here and every other index goes to the superclass. The same index-to-field mapping therefore has
 * to be kept in both getProperty and setFloatProperty. Each end coordinate carries a unit code
 * alongside its value.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.shape.Line2D;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(
   typeName = DefaultLine2D.TYPE,
   serialzeFeatures = {SerializerFeature.WriteClassName}
)
public class DefaultLine2D extends AbstractShape implements Line2D {

    static final String TYPE = "line";

    // Unit code that getProperty reports together with toX; it starts at 1 and is carried over by
    // the copy constructor.
    private int toXUnit = 1;

    private float toX;

    private int toYUnit = 1;

    private float toY;

    public DefaultLine2D() {
        super(6);
    }

    @Override
    public boolean getProperty(int index, UnitFloat property) {
        switch (index) {
            case 17: {
                property.value = this.toX;
                property.type = this.toXUnit;
                return true;
            }
            case 18: {
                property.value = this.toY;
                property.type = this.toYUnit;
                return true;
            }
        }
        return super.getProperty(index, property);
    }

    @Override
    public final float getToX() {
        return this.toX;
    }

    @Override
    public final float getToY() {
        return this.toY;
    }

    @Override
    public boolean setFloatProperty(int index, float property) {
        switch (index) {
            case 17: {
                this.toX = property;
                return true;
            }
            case 18: {
                this.toY = property;
                return true;
            }
        }
        return super.setFloatProperty(index, property);
    }

    @JSONField(name="toX")
    public final void setToX(final float toX) {
        this.toX = toX;
    }

    @JSONField(name="toY")
    public final void setToY(final float toY) {
        this.toY = toY;
    }

    // Superclass state is copied first, then both coordinates and both unit codes.
    public DefaultLine2D(final DefaultLine2D that) {
        super(that);
        this.toX = that.toX;
        this.toXUnit = that.toXUnit;
        this.toY = that.toY;
        this.toYUnit = that.toYUnit;
    }
}
