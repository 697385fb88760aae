/*
 * Circle shape element that fastjson reads and writes under the type name "circle"; it wraps a
 * circle drawing and sends visitors to visitCircleElement.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;

@JSONType(typeName = CircleElement.TYPE, serialzeFeatures = SerializerFeature.WriteClassName)
public class CircleElement extends ShapeElement<DefaultCircle2D> {
    static final String TYPE = "circle";

    /**
     * Gives JSON decoding a no-argument way to build the element around a new circle drawing.
     */
    public CircleElement() {
        super(new DefaultCircle2D());
    }

    public CircleElement(DefaultCircle2D delegate) {
        super(delegate);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitCircleElement(this);
    }
}
