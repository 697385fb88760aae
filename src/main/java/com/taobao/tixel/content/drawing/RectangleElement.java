/*
 * Rectangle shape element, typed "rect" in JSON, that adds a corner radius to the common shape
 * fields and sends visitors to visitRectangleElement.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;

@JSONType(typeName = RectangleElement.TYPE, serialzeFeatures = SerializerFeature.WriteClassName)
public class RectangleElement extends ShapeElement<DefaultRectangle2D> {
    static final String TYPE = "rect";

    public RectangleElement(DefaultRectangle2D delegate) {
        super(delegate);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitRectangleElement(this);
    }

    public float getCornerRadius() {
        return target.getCornerRadius();
    }

    /**
     * Unlike most setters in these elements, this calls the drawing's own setter instead of
     * writing a numbered property.
     */
    public void setCornerRadius(float cornerRadius) {
        target.setCornerRadius(cornerRadius);
    }

    public RectangleElement() {
        this(new DefaultRectangle2D());
    }
}
