/*
 * Root of a drawing document: it holds document metadata and parameter tables as public fields for
 * JSON binding, and keeps the top-level drawing elements as its child nodes. VariableSubstitutor
 * starts from this element and builds a new drawing tree from its children.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@Keep
public class DrawingDocumentElement extends DrawingElement<DefaultDrawingGroup2D> {

    public String name;

    public String author;

    public String desc;

    public float duration;

    public LinkedHashMap<String, String> paramsName;

    public LinkedHashMap<String, AnimationParameter.Type> paramsTypes;

    public LinkedHashMap<String, String> defaultParams;

    public DrawingDocumentElement() {
        this(new DefaultDrawingGroup2D());
    }

    public DrawingDocumentElement(DefaultDrawingGroup2D delegate) {
        super(delegate);
    }


    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        // no variables here
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitDocumentElement(this);
    }

    /**
     * Same rule as in the container: every child must be a DrawingElement, otherwise this throws
     * ClassCastException.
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
        // Appends, so repeated calls add up their children; a null array throws
        // NullPointerException.
        for (DrawingElement element : elements) {
            this.appendChild(element);
        }
    }
}
