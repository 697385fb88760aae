/*
 * Text shape element, typed "text" in JSON, that adds alignment, font settings and text content to
 * the shape fields. The text may come from a variable: setValue applies the variable's current
 * value and keeps the variable. acceptVariableVisitor reports it after the inherited color
 * variables, so substitution can put a string parameter into property 5.
 */
package com.taobao.tixel.content.drawing;

import android.graphics.Paint;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.DocumentSupport;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.variable.ObjectVariable;
import com.taobao.tixel.dom.variable.Variable;

import java.util.Locale;

@JSONType(typeName = TextElement.TYPE, serialzeFeatures = SerializerFeature.WriteClassName)
public class TextElement extends ShapeElement<DefaultText2D> {
    static final String TYPE = "text";
    private ObjectVariable textContentVariable;

    public TextElement() {
        this(new DefaultText2D());
    }

    public TextElement(DefaultText2D delegate) {
        super(delegate);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitTextElement(this);
    }

    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        super.acceptVariableVisitor(visitor);

        if (null != textContentVariable) {
            visitor.visitStringVariable(this, 5, textContentVariable);
        }
    }

    public String getAlign() {
        // Lower-cases the enum name with the root locale, so the output does not depend on the
        // device language.
        return target.getTextAlign().toString().toLowerCase(Locale.ROOT);
    }
    public String[] getFontFamily() {
        String[] result = target.getFontFamily();
        // A null or empty family list is returned as null, so it is left out of the JSON output.
        if (null == result || 0 == result.length) {
            return null;
        }
        return result;
    }
    public float getFontSize() {
        return target.getFontSize();
    }
    public int getFontWeight() {
        return target.getFontWeight();
    }
    public String getValue() {
        return target.getTextContent();
    }
    public void setAlign(String textAlign) {
        Paint.Align align = DocumentSupport.parseTextAlign(textAlign);
        target.setObjectProperty(23, align);
    }

    public void setEditable(boolean editable) {
        target.setEditable(editable);
    }

    public void setFontFamily(String[] family) {
        target.setFontFamily(family);
    }

    public void setFontSize(float fontSize) {
        target.setFloatProperty(24, fontSize);
    }

    public void setFontWeight(String fontWeight) {
        // Takes the weight as a string and stores the parsed integer.
        int weight = DocumentSupport.parseFontWeight(fontWeight);
        target.setIntegerProperty(22, weight);
    }

    public void setValue(@Nullable ObjectVariable<String> value) {
        // A null value leaves the current text as it is.
        if (null != value) {
            target.setObjectProperty(5, value.getValue());
        }
        this.textContentVariable = Variable.nullIfUnnamed(value);
    }
}
