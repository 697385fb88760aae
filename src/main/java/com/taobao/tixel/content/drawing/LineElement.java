/*
 * Line shape element, typed "line" in JSON, that adds an end point to the common shape fields; its
 * getters read the wrapped line and its setters write the line's numbered float properties.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;

@JSONType(typeName = LineElement.TYPE, serialzeFeatures = SerializerFeature.WriteClassName)
public class LineElement extends ShapeElement<DefaultLine2D> {
    static final String TYPE = "line";

    public LineElement() {
        this(new DefaultLine2D());
    }

    public LineElement(DefaultLine2D delegate) {
        super(delegate);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitLineElement(this);
    }

    public float getToX() {
        return target.getToX();
    }

    public float getToY() {
        return target.getToY();
    }

    /**
     * The end point is set one coordinate at a time, each through its own property id.
     */
    public void setToX(float toX) {
        target.setFloatProperty(17, toX);
    }

    public void setToY(float toY) {
        target.setFloatProperty(18, toY);
    }
}
