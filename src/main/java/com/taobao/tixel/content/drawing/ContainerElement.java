/*
 * Group element, typed "container" in JSON, whose child nodes are the drawing elements inside it.
 * The JSON "elements" array is read and written through getElements and setElements, and visitors
 * reach it through visitContainerElement.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;

@JSONType(typeName = ContainerElement.TYPE, serialzeFeatures = SerializerFeature.WriteClassName)
public class ContainerElement extends DrawingElement<DefaultDrawingGroup2D> {
    static final String TYPE = "container";

    public ContainerElement() {
        this(new DefaultDrawingGroup2D());
    }

    public ContainerElement(DefaultDrawingGroup2D delegate) {
        super(delegate);
    }


    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        // no variables here
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitContainerElement(this);
    }

    /**
     * Casts each child node, so a child that is not a DrawingElement makes this throw
     * ClassCastException; an empty group gives an empty array.
     */
    public DrawingElement[] getElements() {
        ArrayList<DrawingElement> elements = new ArrayList<>();
        for (Node e : this.getChildNodes()) {
            elements.add((DrawingElement) e);
        }
        return elements.toArray(new DrawingElement[0]);
    }

    @JSONField(name = "elements")
    public void setElements(DrawingElement[] elements) {
        // Appends after any existing children rather than replacing them; a null array throws
        // NullPointerException.
        for (DrawingElement element : elements) {
            this.appendChild(element);
        }
    }
}
