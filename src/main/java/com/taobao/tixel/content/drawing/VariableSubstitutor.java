/*
 * Builds a fresh drawing tree from a drawing document and puts supplied parameter values into
 * variable-bound colors and text. For each element it builds a new drawing from the element's
 * target, appends it to the group on top of drawingStack, and lets the element report its
 * variables, which are written into currentDrawing. Containers push their drawing so their
 * children attach to it. Masks are rebuilt by a second, leaf substitutor that uses the same
 * parameters and values.
 */
package com.taobao.tixel.content.drawing;

import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;

import java.util.ArrayList;

public class VariableSubstitutor implements ElementVisitor, VariableVisitor {
    private final ArrayList<AbstractDrawing2D> drawingStack = new ArrayList<>();
    private AbstractDrawing2D currentDrawing;
    private final AnimationParameter[] parameters;
    /**
     * Matched to parameters by index; it may be null or shorter than parameters.
     */
    private final Object[] values;
    private final VariableSubstitutor maskSubstitutor;

    public VariableSubstitutor(AnimationParameter[] parameters, Object[] values) {
        this(parameters, values, false);
    }

    private VariableSubstitutor(AnimationParameter[] parameters, Object[] values, boolean leaf) {
        this.parameters = parameters;
        this.values = values;
        // The leaf instance has no mask substitutor, so masks found inside a mask are not rebuilt.
        this.maskSubstitutor = leaf ? null : new VariableSubstitutor(parameters, values, true);
    }

    /**
     * With an empty stack, the mask drawing is attached to no parent. For a shape or a container,
     * the pushes and pops balance and the stack ends empty, so the drawing built for the mask
     * element itself is returned.
     */
    private AbstractDrawing2D resolveDrawing(DrawingElement<?> maskObject) {
        drawingStack.clear();
        maskObject.acceptElementVisitor(this);
        return drawingStack.isEmpty() ? currentDrawing : drawingStack.get(0);
    }


    private void attachElement(AbstractDrawing2D drawing, DrawingElement<?> element) {
        if (!drawingStack.isEmpty()) {
            drawingStack.get(drawingStack.size() - 1).appendChild(drawing);
        }
        // currentDrawing must be set before the variable visit, because the variable callbacks
        // write to it and ignore their Element argument.
        this.currentDrawing = drawing;
        element.acceptVariableVisitor(this);

        if (null != maskSubstitutor) {
            DrawingElement<? extends Drawing2D> maskObject = element.getMask();
            if (null != maskObject) {
                // Uses the same property id as DrawingElement.setMask.
                drawing.setObjectProperty(19, maskSubstitutor.resolveDrawing(maskObject));
            }
        }
    }

    private void popCurrent() {
        currentDrawing = drawingStack.remove(drawingStack.size() - 1);
    }

    private void pushCurrent() {
        this.drawingStack.add(currentDrawing);
        currentDrawing = null;
    }

    public Drawing2D substitute(Document d, DrawingDocumentElement elementDocument) {
        if (null == elementDocument) {
            return null;
        }

        this.drawingStack.clear();
        // The root group is built from the document's own target and starts the stack, so
        // top-level elements attach to it.
        DefaultDrawingGroup2D result = new DefaultDrawingGroup2D(elementDocument.target);

        this.drawingStack.add(result);

        for (Node e : elementDocument) {
            if (e instanceof DrawingElement) {
                ((DrawingElement) e).acceptElementVisitor(this);
            }
        }
        return result;
    }


    private void visitChildren(Node elementDocument) {
        for (Node node : elementDocument.getChildNodes()) {
            if (node instanceof DrawingElement) {
                ((DrawingElement) node).acceptElementVisitor(this);
            }
        }
    }

    @Override
    public void visitCircleElement(CircleElement circleElement) {
        attachElement(new DefaultCircle2D(circleElement.target), circleElement);
    }

    @Override
    public void visitColorVariable(Element target, int attrName, ColorVariable variable) {
        Object value = lookupValue(variable.getName());
        // Only Integer values are applied; a missing parameter or a value of another type leaves
        // the color set by setFill or setStroke.
        if (value instanceof Integer) {
            int color = (Integer) value;
            DefaultSolidColor solidColor = new DefaultSolidColor(color);
            currentDrawing.setObjectProperty(attrName, solidColor);
        }

    }

    /**
     * Searches by name in order; with duplicate names the first parameter wins, and an unknown
     * name gives null, so nothing is changed.
     */
    private Object lookupValue(String name) {
        for (int i = 0; i < parameters.length; ++i) {
            AnimationParameter binding = parameters[i];
            if (binding.name.equals(name)) {
                return valueOrDefault(i, binding.defaultValue);
            }
        }
        return null;
    }

    /**
     * Falls back to the parameter's default when values is null, too short, or holds null at that
     * index; with two parameters and values [null], both use their defaults.
     */
    private Object valueOrDefault(int index, Object defaultValue) {
        if (null == values || values.length <= index) {
            return defaultValue;
        }
        Object v = values[index];
        return null != v ? v : defaultValue;

    }

    @Override
    public void visitContainerElement(ContainerElement containerElement) {
        attachElement(new DefaultDrawingGroup2D(containerElement.target), containerElement);
        // The group then becomes the parent of its children, and popping it makes it
        // currentDrawing again.
        pushCurrent();
        visitChildren(containerElement);
        popCurrent();
    }

    @Override
    public void visitDocumentElement(DrawingDocumentElement documentElement) {
        // No drawing is built for a nested document element; its children attach to the current
        // parent.
        visitChildren(documentElement);
    }

    @Override
    public void visitLineElement(LineElement lineElement) {
        attachElement(new DefaultLine2D(lineElement.target), lineElement);
    }

    @Override
    public void visitRectangleElement(RectangleElement rectangleElement) {
        attachElement(new DefaultRectangle2D(rectangleElement.target), rectangleElement);
    }

    @Override
    public void visitStringVariable(Element target, int attrName, ObjectVariable<String> variable) {
        Object v = lookupValue(variable.getName());
        // Values that are not Strings are ignored, which keeps the text applied by setValue.
        if (v instanceof String) {
            currentDrawing.setObjectProperty(attrName, v);
        }
    }

    @Override
    public void visitTextElement(TextElement textElement) {
        attachElement(new DefaultText2D(textElement.target), textElement);
    }
}
