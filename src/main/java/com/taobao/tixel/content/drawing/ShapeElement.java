/*
 * Shared base of the shape elements. It adds fill, stroke and stroke width, and remembers the fill
 * and stroke color variables. setFill and setStroke apply the variable's current color at once.
 * acceptVariableVisitor later reports the kept variables together with the property id they were
 * written to, so a substitutor can overwrite that same property.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.DocumentSupport;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.Variable;

@JSONType(typeKey = "type")
public abstract class ShapeElement<T extends AbstractShape> extends DrawingElement<T> {
    private ColorVariable fillColorVariable;
    private ColorVariable strokeColorVariable;

    protected ShapeElement(@NonNull T target) {
        super(target);
    }


    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        if (null != fillColorVariable) {
            visitor.visitColorVariable(this, 2, fillColorVariable);
        }
        if (null != strokeColorVariable) {
            visitor.visitColorVariable(this, 1, strokeColorVariable);
        }
    }

    /**
     * Resolves the fill paint to a color and formats that color as a string for JSON output;
     * getStroke does the same for the stroke.
     */
    public String getFill() {
        return DocumentSupport.formatColor(DocumentSupport.resolveColor(target.getFillPaint()));
    }

    public String getStroke() {
        return DocumentSupport.formatColor(DocumentSupport.resolveColor(target.getStrokePaint()));
    }
    public float getStrokeWidth() {
        return target.getStrokeWidth();
    }
    public void setFill(ColorVariable colorVariable) {
        // A null variable leaves the current fill in place but still replaces the kept variable.
        if (null != colorVariable) {
            int c = colorVariable.getColor();
            target.setObjectProperty(2, new DefaultSolidColor(c));
        }
        this.fillColorVariable = Variable.nullIfUnnamed(colorVariable);
    }

    public void setStroke(ColorVariable colorVariable) {
        if (null != colorVariable) {
            int c = colorVariable.getColor();
            target.setObjectProperty(1, new DefaultSolidColor(c));
        }
        this.strokeColorVariable = Variable.nullIfUnnamed(colorVariable);
    }
    public void setStrokeWidth(float width) {
        target.setFloatProperty(4, width);
    }
}
